package rs.zendenix.icmynet.model.core.policy;

/**
 * The SNMP version a policy speaks.
 */
public enum SnmpVersion {
	SNMPv1, SNMPv2c, SNMPv3
}
