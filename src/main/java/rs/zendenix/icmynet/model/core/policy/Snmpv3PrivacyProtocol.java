package rs.zendenix.icmynet.model.core.policy;

/**
 * The SNMPv3 encryption of a policy.
 */
public enum Snmpv3PrivacyProtocol {
	DES, TRIPLE_DES, AES128, AES192, AES256
}
