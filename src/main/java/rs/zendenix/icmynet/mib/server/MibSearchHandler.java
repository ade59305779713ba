/*
 * Searches MIB elements by a text string and returns each hit's name, OID and the comma-joined
 * names of the modules that define it. The user's SEARCH_LIMIT property caps the number of
 * results; when there is no user or no value, the cap falls back to MibDefaults. A flag tells the
 * client that more matches were cut off. One EntityManager serves both the search and the property
 * lookup, is closed in every outcome and never opens a transaction.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.common.UserPropertiesManager;
import rs.zendenix.icmynet.manager.common.UserPropertiesManagerImpl;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.SearchCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.SearchResponse;
import rs.zendenix.icmynet.mib.client.objects.MibSearchResult;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBModule;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class MibSearchHandler implements CommandHandler<SearchCommand, SearchResponse> {

	private static Logger logger = Logger.getLogger(MibSearchHandler.class);

	public Class<SearchCommand> getCommandClass() {
		return SearchCommand.class;
	}

	@Override
	public SearchResponse handle(SearchCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		SearchResponse response = new SearchResponse();

		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);

			// An absent or empty search string counts as a successful search with no results.
			if (command.getSearchString() == null || command.getSearchString().equals("")) {
				response.setSuccess(true);
				return response;
			}
			List<MIBElement> elements = manager.getSearchResults(command.getSearchString());

			if (elements == null) {
				response.setSuccess(true);
				return response;
			}

			Iterator<MIBElement> it = elements.iterator();
			UserPropertiesManager properties = new UserPropertiesManagerImpl();
			properties.setEm(em);

			String username = ActiveSessions.instance().getUsername(command.getSession().getToken());
			int limiter;
			if (username == null)
				limiter = MibDefaults.SEARCH_LIMIT;
			else
				try {
					// A missing property makes unboxing the null Integer throw, which lands in
					// this catch and selects the default.
					limiter = properties.getIntegerProperty("mib", username, "SEARCH_LIMIT");
				} catch (Exception e) {
					limiter = MibDefaults.SEARCH_LIMIT;
				}

			// A limit of zero or below adds nothing. Worked case: with a limit of 2 and five
			// matches, two results are added and three stay in the iterator.
			while (it.hasNext() && limiter > 0) {
				MIBElement element = it.next();
				StringBuffer modulesBuffer = new StringBuffer();
				Set<MIBModule> modules = element.getModules();
				Iterator<MIBModule> module_it = modules.iterator();

				while (module_it.hasNext()) {
					modulesBuffer.append(module_it.next().getName());
					if (module_it.hasNext())
						modulesBuffer.append(", ");
				}

				response.addResult(
						new MibSearchResult(element.getName(), element.getOid(), modulesBuffer.toString()));

				limiter--;
			}

			// Elements left in the iterator are what mark the result as truncated.
			if (it.hasNext())
				response.setMoreAvailable(true);

			response.setSuccess(true);
		} catch (Exception e) {
			logger.error("Error while performing a search for (" + command.getSearchString() + ")", e);
			response.setSuccess(false);

		} finally {
			em.close();
		}

		return response;
	}

}
