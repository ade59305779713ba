/*
 * Answers GetPoliciesCommand by running the named query SnmpPolicy.findAll on a fresh entity
 * manager and putting every policy found into a GetPoliciesResponse. getCommandClass names the
 * command type this handler is for. On any exception the error is logged, success is set to false
 * and the policies are left unset.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetPoliciesCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetPoliciesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Lists the SNMP policies.
 */
public class GetPoliciesHandler implements CommandHandler<GetPoliciesCommand, GetPoliciesResponse> {

	private Logger logger = Logger.getLogger(GetPoliciesHandler.class);

	public Class<GetPoliciesCommand> getCommandClass() {
		return GetPoliciesCommand.class;
	}

	@Override
	public GetPoliciesResponse handle(GetPoliciesCommand command) {
		// A new EntityManager per call, so nothing is shared between requests; the finally block
		// closes it whether the query succeeded or failed.
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		GetPoliciesResponse response = new GetPoliciesResponse();
		try {
			response.setPolicies(em.createNamedQuery("SnmpPolicy.findAll", SnmpPolicy.class).getResultList());
			response.setSuccess(true);
		} catch (Exception e) {
			logger.error("Error while fetching SNMP policies", e);
			response.setSuccess(false);
		} finally {
			em.close();
		}
		return response;
	}
}
