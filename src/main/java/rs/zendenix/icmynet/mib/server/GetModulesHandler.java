/*
 * Builds the list of loaded MIB modules for display. Each MIBModule from MibManagerImpl becomes a
 * LoadedModule with its id, name, release date and an HTML summary of its imports. Imports are
 * fetched per module, grouped by the module they come from, and joined into one line per source
 * module. A null module list gives success true with no entries, and any exception is logged and
 * gives success false.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.module.GetModulesCommand;
import rs.zendenix.icmynet.mib.client.commands.module.GetModulesResponse;
import rs.zendenix.icmynet.mib.shared.LoadedModule;
import rs.zendenix.icmynet.model.mib.MIBModule;
import rs.zendenix.icmynet.model.mib.MIBModuleImport;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetModulesHandler implements CommandHandler<GetModulesCommand, GetModulesResponse> {

	private Logger logger = Logger.getLogger(GetModulesHandler.class);

	public Class<GetModulesCommand> getCommandClass() {
		return GetModulesCommand.class;
	}

	@Override
	public GetModulesResponse handle(GetModulesCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		GetModulesResponse response = new GetModulesResponse();

		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);
			
			List<MIBModule> modules = manager.getModules();
			if (modules != null) {
				Iterator<MIBModule> it = modules.iterator();
				while(it.hasNext()) {
					MIBModule module = it.next();
					LoadedModule item = new LoadedModule();
					item.setId(module.getId());
					item.setName(module.getName());
					// The release date is copied into a plain java.util.Date built from its
					// millisecond value.
					item.setReleaseDate(new Date(module.getReleaseDate().getTime()));
					List<MIBModuleImport> imports = manager.getImportsForModule(module);
					HashMap<String, StringBuffer> importMap = new HashMap<String, StringBuffer>();
					// Rows from the same source module are merged into one buffer, so imports "a"
					// and then "b" from X give "a, b".
					for (MIBModuleImport oneImport : imports) {
						if (importMap.containsKey(oneImport.getFrom().getName())) {
							importMap.get(oneImport.getFrom().getName()).append(", " + oneImport.getImports());
						}
						else {
							importMap.put(oneImport.getFrom().getName(), new StringBuffer(oneImport.getImports()));
						}
					}
				    StringBuffer importsText = new StringBuffer();
				    // HashMap key order is unspecified, so the order of the source lines can vary
				    // from call to call. Each line reads like "a, b <strong>from
				    // X;</strong><br/>".
				    for (String importFrom : importMap.keySet()) {
				    	importsText.append(importMap.get(importFrom).toString() + " <strong>from " + importFrom + ";</strong><br/>");
				    }
				    item.setImports(importsText.toString());
					response.addModule(item);
				}
			}
			response.setSuccess(true);
		}
		catch (Exception e) {
			logger.error("Error reading loaded modules list", e);
			response.setSuccess(false);
		}
		finally {
			em.close();
		}

		return response;
	}

}
