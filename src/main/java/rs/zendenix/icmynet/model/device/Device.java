package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

/**
 * A device on the network: a name, an IP address (stored in its dotted form) and the SNMP
 * policies to reach it with, first one first.
 */
@Entity
public class Device implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String ipAddress;
	@ManyToMany
	private List<SnmpPolicy> snmpPolicyList = new ArrayList<SnmpPolicy>();

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IPAddress getIpAddress() {
		return ipAddress == null ? null : IPAddressFactory.createAddress(ipAddress);
	}

	public void setIpAddress(IPAddress ipAddress) {
		this.ipAddress = ipAddress == null ? null : ipAddress.toString();
	}

	public List<SnmpPolicy> getSnmpPolicyList() {
		return snmpPolicyList;
	}

	public void addSnmpPolicy(SnmpPolicy policy) {
		snmpPolicyList.add(policy);
	}

	/** The first policy, or null when the device has none. */
	public SnmpPolicy getFirstPolicy() {
		return snmpPolicyList.isEmpty() ? null : snmpPolicyList.get(0);
	}
}
