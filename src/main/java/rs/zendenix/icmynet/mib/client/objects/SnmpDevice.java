package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;

import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

/**
 * A device as the client sees it: its IP as text and the single SNMP policy to reach it with. A
 * null id is a device not saved yet.
 */
public class SnmpDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private String ip;
	private SnmpPolicy policy;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public SnmpPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(SnmpPolicy policy) {
		this.policy = policy;
	}

	/** The label of the device in the device tree. */
	@Override
	public String toString() {
		return name;
	}
}
