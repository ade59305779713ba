/*
 * Reply to GetPoliciesCommand holding the SNMP policies; the list stays null until setPolicies is
 * called, and the tests look policies up in it by name.
 */
package rs.zendenix.icmynet.view.framework.client.ui.settings.commands;

import java.util.List;

import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The SNMP policies.
 */
public class GetPoliciesResponse extends Response {

	private static final long serialVersionUID = 1L;
	private List<SnmpPolicy> policies;

	public GetPoliciesResponse() {
	}

	public List<SnmpPolicy> getPolicies() {
		return policies;
	}

	public void setPolicies(List<SnmpPolicy> policies) {
		this.policies = policies;
	}
}
