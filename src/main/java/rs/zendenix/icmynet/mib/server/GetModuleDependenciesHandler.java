/*
 * Answers a request for a module's dependencies. It takes the parsing folder from UploadServlet
 * and asks a NewParseManager, backed by a fresh EntityManager, for the names the named module
 * depends on. Each name is then paired with whether that module is already loaded. A missing
 * folder or any exception gives success false, while a null or empty dependency list gives success
 * true with no entries. The finally block closes the EntityManager on every path.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.NewParseManager;
import rs.zendenix.icmynet.manager.mib.NewParseManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleDependencies;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleDependenciesResponse;
import rs.zendenix.icmynet.mib.client.objects.DependencyStatus;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetModuleDependenciesHandler implements CommandHandler<GetModuleDependencies, GetModuleDependenciesResponse> {

	private Logger logger = Logger.getLogger(GetModuleDependenciesHandler.class);

	public Class<GetModuleDependencies> getCommandClass() {
		return GetModuleDependencies.class;
	}

	@Override
	public GetModuleDependenciesResponse handle(GetModuleDependencies command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		GetModuleDependenciesResponse response = new GetModuleDependenciesResponse();
		try {

			// Without a parsing folder there is nothing to read the module from, so the request
			// fails before the manager is created.
			String folder = UploadServlet.getParsingFolder();
			if (folder == null) {
				response.setSuccess(false);
				return response;
			}
			
			NewParseManager mngr = new NewParseManagerImpl();
			mngr.setEM(em);

			List<String> dependencies = mngr.getModuleDependencies(folder, command.getName());
			if (dependencies == null || dependencies.size() == 0) {
				response.setSuccess(true);
				return response;
			}
			
			Iterator<String> it = dependencies.iterator();
			while(it.hasNext()) {
				String name = it.next();
				// Each dependency costs one isModuleLoaded lookup, so three names give three
				// lookups and three DependencyStatus entries, in list order.
				boolean isLoaded = mngr.isModuleLoaded(name);
				DependencyStatus status = new DependencyStatus(name, isLoaded);
				response.addDependency(status);
			}
			response.setSuccess(true);

		}
		catch (Exception e) {
			logger.error("Error determining module dependencies", e);
			response.setSuccess(false);
		}
		finally {
			em.close();
		}

		return response;
	}

}
