package rs.zendenix.icmynet.model.core.policy;

/**
 * The SNMPv3 authentication hash of a policy.
 */
public enum Snmpv3AuthenticationProtocol {
	MD5, SHA
}
