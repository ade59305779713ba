/*
 * Holds the list of SnmpPolicy objects sent back in reply to a TestPolicyCommand.
 */
package rs.zendenix.icmynet.mib.client.commands.settings;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class TestPolicyResponse extends Response {

	private static final long serialVersionUID = 1L;
	private List<SnmpPolicy> policies;
	
	public TestPolicyResponse() {
	}
	
	public List<SnmpPolicy> getPolicies() {
		return policies;
	}

	public void setPolicies(List<SnmpPolicy> policies) {
		this.policies = policies;
	}
	
	/**
	 * The list stays null until the first add or a setPolicies call, so getPolicies can return
	 * null when nothing was added.
	 */
	public void addPolicy(SnmpPolicy policy) {
		if(policies == null) policies = new ArrayList<SnmpPolicy>();
		policies.add(policy);
	}
}
