/*
 * Runs inside the session-factory callback: it opens its own session, checks whether at least one
 * policy is stored, and if none is, writes three policies in one transaction. All three take their
 * shared settings from the policy helper, so a change there changes every seed.
 */
package rs.zendenix.icmynet.mib.server;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.SessionFactoryObserver;

import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicyPrivilege;
import rs.zendenix.icmynet.model.core.policy.SnmpVersion;
import rs.zendenix.icmynet.model.core.policy.Snmpv3AuthenticationProtocol;
import rs.zendenix.icmynet.model.core.policy.Snmpv3PrivacyProtocol;

/**
 * The SNMP policies the module starts with, stored when the database holds none (policies are
 * otherwise edited outside this module). Hibernate calls it once the entity manager factory is
 * built (persistence.xml, hibernate.session_factory_observer). They reach the agent of
 * src/test/resources/snmpd.conf, which listens on port 16100.
 */
public class SnmpPolicySeed implements SessionFactoryObserver {

	private static final long serialVersionUID = 1L;

	public static final int PORT = 16100;

	@Override
	public void sessionFactoryCreated(SessionFactory factory) {
		try (Session session = factory.openSession()) {
			// setMaxResults(1) fetches at most one row, enough to learn whether any policy exists;
			// with one or more stored, nothing is seeded, so a deleted seed is not restored while
			// another policy remains.
			if (!session.createNamedQuery("SnmpPolicy.findAll", SnmpPolicy.class).setMaxResults(1).getResultList().isEmpty()) {
				return;
			}
			// The three policies are committed together, after all of them were persisted.
			session.getTransaction().begin();
			session.persist(policy("localhost v2c read-write", SnmpVersion.SNMPv2c, "private", SnmpPolicyPrivilege.READ_WRITE));
			session.persist(policy("localhost v2c read-only", SnmpVersion.SNMPv2c, "public", SnmpPolicyPrivilege.READ));
			// The v3 policy gets a null community; it authenticates with a user name, SHA
			// authentication and AES128 privacy instead.
			SnmpPolicy v3 = policy("localhost v3", SnmpVersion.SNMPv3, null, SnmpPolicyPrivilege.READ_WRITE);
			v3.setSnmpv3Username("mibuser");
			v3.setSnmpv3AuthenticationProtocol(Snmpv3AuthenticationProtocol.SHA);
			v3.setSnmpv3AuthPassword("mibuser-auth");
			v3.setSnmpv3PrivacyProtocol(Snmpv3PrivacyProtocol.AES128);
			v3.setSnmpv3PrivPassword("mibuser-priv");
			session.persist(v3);
			session.getTransaction().commit();
		}
	}

	/**
	 * Fills the settings common to every seed: the agent port, a 1000 ms timeout, one retry and up
	 * to 20 repetitions per bulk request; community may be null.
	 */
	private static SnmpPolicy policy(String name, SnmpVersion version, String community, SnmpPolicyPrivilege privileges) {
		SnmpPolicy policy = new SnmpPolicy();
		policy.setName(name);
		policy.setSnmpVersion(version);
		policy.setPort(PORT);
		policy.setCommunity(community);
		policy.setPrivileges(privileges);
		policy.setTimeoutMilliseconds(1000);
		policy.setRetries(1);
		policy.setMaxBulkRepetitions(20);
		return policy;
	}
}
