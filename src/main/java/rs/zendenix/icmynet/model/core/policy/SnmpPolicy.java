/*
 * Stores, as a JPA entity, how to reach a device over SNMP; the named query SnmpPolicy.findAll
 * returns every policy in id order. The enum fields are stored by constant name, and the three int
 * settings start at 0 until their setters run. A Device lists these policies, and its first one is
 * the one used by default.
 */
package rs.zendenix.icmynet.model.core.policy;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/**
 * How to reach a device over SNMP: version, port, credentials, timeout (milliseconds), retries,
 * bulk size and the privileges the credentials give. Unset SNMPv3 credentials are null.
 */
@Entity
@NamedQuery(name = "SnmpPolicy.findAll", query = "SELECT p FROM SnmpPolicy p ORDER BY p.id")
public class SnmpPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated when the policy is first stored, so a new policy has a null id, and there is no
	 * setter for it.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	/**
	 * Stored as the constant's name (EnumType.STRING), so reordering the constants of SnmpVersion
	 * is harmless, but renaming one leaves stored rows with a name that no longer maps.
	 */
	@Enumerated(EnumType.STRING)
	private SnmpVersion snmpVersion;
	/**
	 * An Integer rather than an int, so an unset port stays null instead of becoming 0.
	 */
	private Integer port;
	private String community;
	private String snmpv3Username;
	private String snmpv3AuthPassword;
	private String snmpv3PrivPassword;
	/**
	 * The SNMPv3 protocols are also stored by name, like snmpVersion and privileges.
	 */
	@Enumerated(EnumType.STRING)
	private Snmpv3AuthenticationProtocol snmpv3AuthenticationProtocol;
	@Enumerated(EnumType.STRING)
	private Snmpv3PrivacyProtocol snmpv3PrivacyProtocol;
	@Enumerated(EnumType.STRING)
	private SnmpPolicyPrivilege privileges;
	/**
	 * Plain ints: a freshly built policy has a timeout of 0 ms, 0 retries and a bulk size of 0.
	 */
	private int timeoutMilliseconds;
	private int retries;
	private int maxBulkRepetitions;

	public SnmpPolicy() {
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SnmpVersion getSnmpVersion() {
		return snmpVersion;
	}

	public void setSnmpVersion(SnmpVersion snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getSnmpv3Username() {
		return snmpv3Username;
	}

	public void setSnmpv3Username(String snmpv3Username) {
		this.snmpv3Username = snmpv3Username;
	}

	public String getSnmpv3AuthPassword() {
		return snmpv3AuthPassword;
	}

	public void setSnmpv3AuthPassword(String snmpv3AuthPassword) {
		this.snmpv3AuthPassword = snmpv3AuthPassword;
	}

	public String getSnmpv3PrivPassword() {
		return snmpv3PrivPassword;
	}

	public void setSnmpv3PrivPassword(String snmpv3PrivPassword) {
		this.snmpv3PrivPassword = snmpv3PrivPassword;
	}

	public Snmpv3AuthenticationProtocol getSnmpv3AuthenticationProtocol() {
		return snmpv3AuthenticationProtocol;
	}

	public void setSnmpv3AuthenticationProtocol(Snmpv3AuthenticationProtocol snmpv3AuthenticationProtocol) {
		this.snmpv3AuthenticationProtocol = snmpv3AuthenticationProtocol;
	}

	public Snmpv3PrivacyProtocol getSnmpv3PrivacyProtocol() {
		return snmpv3PrivacyProtocol;
	}

	public void setSnmpv3PrivacyProtocol(Snmpv3PrivacyProtocol snmpv3PrivacyProtocol) {
		this.snmpv3PrivacyProtocol = snmpv3PrivacyProtocol;
	}

	public SnmpPolicyPrivilege getPrivileges() {
		return privileges;
	}

	public void setPrivileges(SnmpPolicyPrivilege privileges) {
		this.privileges = privileges;
	}

	/** The timeout in milliseconds, as set by setTimeoutMilliseconds. */
	public long getTimeout() {
		// Widens the int field to a long. The only setter takes an int, so the largest timeout is
		// 2147483647 ms, about 24.8 days.
		return timeoutMilliseconds;
	}

	public void setTimeoutMilliseconds(int timeoutMilliseconds) {
		this.timeoutMilliseconds = timeoutMilliseconds;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getMaxBulkRepetitions() {
		return maxBulkRepetitions;
	}

	public void setMaxBulkRepetitions(int maxBulkRepetitions) {
		this.maxBulkRepetitions = maxBulkRepetitions;
	}
}
