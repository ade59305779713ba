/*
 * Finds which stored SNMP policies let a device answer. A policy counts as working when a GET of a
 * fixed OID returns a value other than endOfMibView. With a policy name, only the first stored
 * policy with that name is tested. Without a name, every stored policy is tested in parallel and
 * the working ones are collected. Requires WRITE level.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.mib.client.commands.settings.TestPolicyCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.TestPolicyResponse;
import rs.zendenix.icmynet.mib.server.snmp.Snmp4J;
import rs.zendenix.icmynet.mib.server.snmp.SnmpVariable;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class TestPolicyHandler implements CommandHandler<TestPolicyCommand, TestPolicyResponse> {

	private static final String SNMP_END_VALUE = "endOfMibView";
	private static final String SNMP_TEST_OID = ".1.3.6.1.2.1.1.5";
	private Logger logger = Logger.getLogger(TestPolicyHandler.class);

	public Class<TestPolicyCommand> getCommandClass() {
		return TestPolicyCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public TestPolicyResponse handle(TestPolicyCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		TestPolicyResponse response = new TestPolicyResponse();
		try {
			String ip = command.getIP();
			String name = command.getPolicy();
			List<SnmpPolicy> policies = em.createNamedQuery("SnmpPolicy.findAll", SnmpPolicy.class).getResultList();
			if (name != null) {
				SnmpPolicy policy = null;
				for (SnmpPolicy aPolicy : policies) {
					if (aPolicy.getName().equals(name)) {
						policy = aPolicy;
						break;
					}
				}
				if (policy != null && testPolicy(ip, policy)) {
					response.addPolicy(policy);
				} else {
					// A missing or non-working named policy still counts as success, with an empty
					// list.
					response.setPolicies(new ArrayList<>());
				}
			} else {
				List<SnmpPolicy> working = testPolicies(ip, policies);
				for (SnmpPolicy policy : working) {
					response.addPolicy(policy);
				}
			}
			response.setSuccess(true);
		} catch (Exception e) {
			logger.error("Error testing policy", e);
			response.setSuccess(false);
			return response;
		} finally {
			em.close();
		}
		return response;
	}

	private boolean testPolicy(String ip, SnmpPolicy policy) {
		Snmp4J snmp4j = new Snmp4J();
		try {
			snmp4j.init(ip, policy);
			SnmpVariable name = snmp4j.getRequest(SNMP_TEST_OID);
			// No answer, or the end-of-view marker, means the policy does not work with this
			// device.
			if (name != null) {
				if (!name.getValue().equals(SNMP_END_VALUE)) {
					return true;
				}
			}
			return false;
		} finally {
			snmp4j.close();
		}
	}

	private List<SnmpPolicy> testPolicies(String ip, List<SnmpPolicy> policies) {
		List<SnmpPolicy> workingPolicies = new ArrayList<>();
		if (policies.isEmpty()) {
			return workingPolicies;
		}
		// At most 10 threads: 3 policies use 3 threads, 25 policies use 10 and queue the rest.
		int threadCnt = (policies.size() > 10) ? 10 : policies.size();
		ExecutorService pool = Executors.newFixedThreadPool(threadCnt);
		LinkedList<Future<SnmpPolicy>> results = new LinkedList<>();
		for (SnmpPolicy policy : policies) {
			results.add(pool.submit(new Callable<SnmpPolicy>() {				
				@Override
				public SnmpPolicy call() throws Exception {
					if (testPolicy(ip, policy)) {
						return policy;
					}
					return null;
				}
			}));
		}
		// Already submitted tests still run; the pool only stops taking new tasks.
		pool.shutdown();
		try {
			// Polls every 500 ms until every future is collected.
			while (results.size() > 0) {
				Thread.sleep(500);
				for (int i = 0; i < results.size();) {
					Future<SnmpPolicy> future = results.get(i);
					if (future.isDone()) {
						SnmpPolicy working = null;
						try {
							working = future.get();
						} catch (ExecutionException e) {
							// a policy whose test fails is not working; the others are still collected
							logger.error("Policy test error: " + e.getMessage(), e);
						}
						if (working != null) {
							workingPolicies.add(working);
						}
						// The index is not advanced after a removal, because the next future moves
						// into slot i.
						results.remove(i);
					} else {
						i++;						
					}
				}
			}
		}
		catch (Exception e) {
			// An interrupted wait ends collection and returns the policies found so far.
			logger.error("Concurrent policy test error: " + e.getMessage(), e);
		}
		return workingPolicies;
	}
}
