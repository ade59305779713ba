/*
 * Handles the server side of listing favorites. It finds the user for the session token and loads
 * that user's favorites for the session tag through FavoritesManager. Each favorite's MIBElement
 * becomes a MibTreeObject with name, OID, last OID number, child count and icon key. The em field
 * is opened in handle and read by getFavorites, so getFavorites must run inside handle. Any
 * exception yields success false with no favorites set.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.core.FavoritesManager;
import rs.zendenix.icmynet.manager.mib.MibManager;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibFavorites;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibFavoritesResponse;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.model.common.Favorite;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetMibFavoritesHandler implements CommandHandler<GetMibFavorites, GetMibFavoritesResponse> {

	private EntityManager em;

	@Override
	public Class<GetMibFavorites> getCommandClass() {
		return GetMibFavorites.class;
	}

	@Override
	public GetMibFavoritesResponse handle(GetMibFavorites command) {

		em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		GetMibFavoritesResponse response = new GetMibFavoritesResponse();

		try {

			Long id = ActiveSessions.instance().get(command.getSession().getToken()).getIdUser();

			FavoritesManager fm = new FavoritesManager();
			fm.setEm(em);

			response.setFavorites(getFavorites(fm.getFavoritesByUserPerModule(id, command.getSession().getTag())));

			response.setSuccess(true);

		} catch (Exception e) {

			response.setSuccess(false);
			return response;

		} finally {
			em.close();
		}

		return response;

	}

	private List<CommonDisplayItem> getFavorites(List<Favorite> favoritesByUserPerModule) {

		List<CommonDisplayItem> list = new ArrayList<CommonDisplayItem>();

		MibManager manager = new MibManagerImpl();
		manager.setEm(em);

		// Each favorite's object must be a MIBElement; a failed cast ends the loop, and handle's
		// catch then reports failure for the whole request.
		for (Favorite favorite : favoritesByUserPerModule) {

			MIBElement element = (MIBElement) favorite.getObject();

			MibTreeObject object = new MibTreeObject(MibElementType.MIB);
			object.setName(element.getName());

			String childOid = element.getOid();

			object.setOid(childOid);

			// Swapping dots for semicolons and then splitting on ";" splits on the dots, e.g.
			// "1.3.6.1.2.1.2" gives seven parts and number 2.
			childOid = childOid.replace(".", ";");
			String[] oidComponents = childOid.split(";");

			try {

				if (oidComponents != null && oidComponents.length != 0) {
					object.setNumber(Integer.parseInt(oidComponents[oidComponents.length - 1]));
				} else {
					object.setNumber(0);
				}

			} catch (Exception e) {
				// A non-numeric last part gives number -1 instead of failing the whole list.
				object.setNumber(-1);
			}

			// Child count comes from a fresh query by name and OID. It drives the icon choice
			// below, which follows the same rules as the client's getIcon: 0 gives leaf, SEQUENCE
			// OF syntax gives table, syntax equal to the name gives header, and anything else
			// gives folder.
			object.setChildCount(manager.getElementChildCount(element.getName(), element.getOid()));

			if (object.getChildCount() == 0) {

				object.setIcon("leaf");

			} else if (element instanceof MIBObjectType) {
				MIBObjectType objType = (MIBObjectType) element;
				String syntax = objType.getSyntax();
				syntax = syntax.trim();

				String name = objType.getName();

				if (syntax.startsWith("SEQUENCE OF")) {
					object.setIcon("table");
				} else if (syntax.equalsIgnoreCase(name)) {
					object.setIcon("header");
				} else {
					object.setIcon("folder");
				}

			} else {
				object.setIcon("folder");
			}

			list.add(object);

		}

		return list;

	}
}
