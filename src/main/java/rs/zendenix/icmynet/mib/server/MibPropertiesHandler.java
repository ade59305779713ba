/*
 * Serves the per-user MIB settings command by either reading or storing three integer limits
 * (search, list request and table request) kept under the "mib" scope of the user property store.
 * handle resolves the caller's username from the session token and passes the request to
 * getProperties or setProperties according to the command's store flag. Each helper opens its own
 * EntityManager, does its work in one transaction and closes the manager in every outcome.
 * Failures end in a response rather than a thrown exception.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.common.UserPropertiesManager;
import rs.zendenix.icmynet.manager.common.UserPropertiesManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.settings.MibPropertiesCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.MibPropertiesResponse;
import rs.zendenix.icmynet.mib.shared.MibProperties;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class MibPropertiesHandler implements CommandHandler<MibPropertiesCommand, MibPropertiesResponse> {

	private Logger logger = Logger.getLogger(MibPropertiesHandler.class);

	public Class<MibPropertiesCommand> getCommandClass() {
		return MibPropertiesCommand.class;
	}

	@Override
	public MibPropertiesResponse handle(MibPropertiesCommand command) {
		try {
			// A token with no active session yields a null username. The reply is then a bare
			// response with no properties and success left unset.
			String username = ActiveSessions.instance().getUsername(command.getSession().getToken());
			if (username == null) {
				logger.error("Could not find username");
				return new MibPropertiesResponse();
			}
			if (command.isStore())
				return setProperties(command, username);
			else
				return getProperties(username);
		} catch (Exception e) {
			// Exceptions that escape the helpers, such as those from the session lookup, are
			// logged with a message that matches the requested direction.
			if (command.isStore())
				logger.error("Could not set properties", e);
			else
				logger.error("Could not get properties", e);

			return new MibPropertiesResponse();
		}
	}

	private MibPropertiesResponse getProperties(String username) {
		MibPropertiesResponse response = new MibPropertiesResponse();
		MibProperties properties = new MibProperties();

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		UserPropertiesManager manager = new UserPropertiesManagerImpl();
		manager.setEm(em);

		try {
			em.getTransaction().begin();

			// Reading is also a write. Each missing limit is filled from MibDefaults and stored in
			// the same transaction, so after the first successful read the user has all three keys
			// persisted. For example, a user with only SEARCH_LIMIT stored gets the other two
			// defaults saved and returned.
			Integer property = manager.getIntegerProperty("mib", username, "SEARCH_LIMIT");
			if (property == null) {
				property = MibDefaults.SEARCH_LIMIT;
				manager.setUserProperty("mib", username, "SEARCH_LIMIT", property);
			}
			properties.setSearch(property);

			property = manager.getIntegerProperty("mib", username, "LIST_REQ_LIMIT");
			if (property == null) {
				property = MibDefaults.LIST_REQ_LIMIT;
				manager.setUserProperty("mib", username, "LIST_REQ_LIMIT", property);
			}
			properties.setList(property);

			property = manager.getIntegerProperty("mib", username, "TABLE_REQ_LIMIT");
			if (property == null) {
				property = MibDefaults.TABLE_REQ_LIMIT;
				manager.setUserProperty("mib", username, "TABLE_REQ_LIMIT", property);
			}
			properties.setTable(property);

			response.setProperties(properties);

			// The commit persists any defaults written above. If it fails, the catch rolls back,
			// and the defaults are neither saved nor reported as success.
			em.getTransaction().commit();
			response.setSuccess(true);

		} catch (Exception e) {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();

			response.setSuccess(false);

		} finally {
			em.close();
		}

		return response;
	}

	private MibPropertiesResponse setProperties(MibPropertiesCommand cmd, String username) {
		MibPropertiesResponse response = new MibPropertiesResponse();
		// Guests get a refusal message before any database access, and success is not set on this
		// path.
		if (ActiveSessions.instance().get(cmd.getSession().getToken()).getUserType() == UserType.GUEST) {
			response.setResult("Not allowed, insufficient priviledges for guests.");
			return response;
		}

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		UserPropertiesManager manager = new UserPropertiesManagerImpl();
		manager.setEm(em);

		try {
			em.getTransaction().begin();
			// The three writes share one transaction, so either all limits change or, on any
			// failure, none do.
			manager.setUserProperty("mib", username, "SEARCH_LIMIT", cmd.getProperties().getSearch());
			manager.setUserProperty("mib", username, "LIST_REQ_LIMIT", cmd.getProperties().getList());
			manager.setUserProperty("mib", username, "TABLE_REQ_LIMIT", cmd.getProperties().getTable());

			// The response echoes the submitted values rather than re-reading them from storage.
			response.setProperties(cmd.getProperties());

			em.getTransaction().commit();
			response.setSuccess(true);

		} catch (Exception e) {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();

			response.setSuccess(false);

		} finally {
			em.close();
		}

		return response;
	}

}
