/*
 * Handles the server side of adding a MIB favorite. Guests are rejected before the database is
 * touched. The element is looked up by OID through the named query MIBElement.findByOID, and a
 * Favorite for the session user and tag is inserted inside a transaction. Any exception rolls back
 * an active transaction and returns success false, and the EntityManager is closed on every path.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.core.FavoritesManager;
import rs.zendenix.icmynet.mib.client.commands.mib.AddMibFavoriteCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.AddMibFavoriteResponse;
import rs.zendenix.icmynet.model.common.Favorite;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class AddMibFavoriteHandler implements CommandHandler<AddMibFavoriteCommand, AddMibFavoriteResponse> {

	private static Logger logger = Logger.getLogger(AddMibFavoriteHandler.class);

	@Override
	public Class<AddMibFavoriteCommand> getCommandClass() {
		return AddMibFavoriteCommand.class;
	}

	@Override
	public AddMibFavoriteResponse handle(AddMibFavoriteCommand command) {

		AddMibFavoriteResponse response = new AddMibFavoriteResponse();

		UserCredentials credentials = ActiveSessions.instance().get(command.getSession().getToken());

		// Guests get a failure with a message, and no EntityManager is created.
		if (credentials.getUserType() == UserType.GUEST) {

			response.setSuccess(false);
			response.setMessage("Not allowed, insufficient priviledges for guests.");
			return response;

		}

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		try {

			// getSingleResult throws when no element, or more than one, matches; that lands in the
			// catch block with success false.
			MIBElement element = em.createNamedQuery("MIBElement.findByOID", MIBElement.class).setParameter("oid", command.getOid()).getSingleResult();

			if (element != null) {

				FavoritesManager fm = new FavoritesManager();
				fm.setEm(em);

				// The transaction covers only the insert; the lookup above runs outside it.
				em.getTransaction().begin();

				Favorite favorite = new Favorite();
				favorite.setObject(element);

				Long userId = credentials.getIdUser();

				// Success is whatever insert reports, and the transaction is committed in either
				// case.
				response.setSuccess(fm.insert(favorite, command.getSession().getTag(), userId));

				em.getTransaction().commit();

			}

		} catch (Exception e) {

			// Only a failure after begin leaves an active transaction to roll back; a failed
			// lookup has none.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}

			logger.error("Error saving favorite", e);
			response.setSuccess(false);
			return response;

		} finally {
			em.close();
		}

		return response;

	}

}
