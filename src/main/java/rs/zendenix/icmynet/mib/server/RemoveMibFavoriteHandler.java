/*
 * Removes a MIB element from the calling user's favorites for the module named by the session tag.
 * The element is looked up by OID. Every favorite of that user in that module that points to the
 * same element id is then deleted in one transaction, and the response tells whether all deletions
 * succeeded. Guests are refused before any database work.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.core.FavoritesManager;
import rs.zendenix.icmynet.mib.client.commands.mib.RemoveMibFavoriteCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.RemoveMibFavoriteResponse;
import rs.zendenix.icmynet.model.common.Favorite;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class RemoveMibFavoriteHandler implements CommandHandler<RemoveMibFavoriteCommand, RemoveMibFavoriteResponse> {

	private static Logger logger = Logger.getLogger(RemoveMibFavoriteHandler.class);

	public Class<RemoveMibFavoriteCommand> getCommandClass() {
		return RemoveMibFavoriteCommand.class;
	}

	@Override
	public RemoveMibFavoriteResponse handle(RemoveMibFavoriteCommand command) {

		RemoveMibFavoriteResponse response = new RemoveMibFavoriteResponse();

		// gets the credentials for the user who made the command
		UserCredentials credentials = ActiveSessions.instance().get(command.getSession().getToken());

		// guests may not remove favorites
		if (credentials.getUserType() == UserType.GUEST) {
			response.setSuccess(false);
			response.setMessage("Not allowed, insufficient priviledges for guests.");
			return response;
		}

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		try {

			// getSingleResult throws when no element, or more than one, matches the OID, which
			// ends in the catch with a failure reply.
			MIBElement element = em.createNamedQuery("MIBElement.findByOID", MIBElement.class)
					.setParameter("oid", command.getOid()).getSingleResult();
			boolean removed = true;

			if (element != null) {

				Long userId = credentials.getIdUser();

				FavoritesManager fm = new FavoritesManager();
				fm.setEm(em);
				em.getTransaction().begin();
				List<Favorite> list = fm.getFavoritesByUserPerModule(userId, command.getSession().getTag());

				for (Favorite favorite : list) {

					// Favorites are matched by element id, not by object identity. The cast
					// expects every favorite in this module's list to hold a MIBElement.
					if (((MIBElement) favorite.getObject()).getId().equals(element.getId())) {

						// Calling delete before the && keeps deleting later matches even after an
						// earlier delete failed. removed turns false if any delete returns false.
						removed = fm.delete(favorite) && removed;
					}
				}

				em.getTransaction().commit();
			}

			// With no matching favorites, the loop deletes nothing and removed stays true, so the
			// reply is success.
			response.setSuccess(removed);

		} catch (Exception e) {

			if (em.getTransaction().isActive())
				em.getTransaction().rollback();

			logger.error("Error removing favorite", e);

			response.setSuccess(false);

		} finally {
			em.close();
		}
		return response;
	}

}
