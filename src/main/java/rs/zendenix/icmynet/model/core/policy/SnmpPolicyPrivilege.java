package rs.zendenix.icmynet.model.core.policy;

/**
 * What a policy's credentials may do on a device: read only, or also set values.
 */
public enum SnmpPolicyPrivilege {
	READ, READ_WRITE
}
