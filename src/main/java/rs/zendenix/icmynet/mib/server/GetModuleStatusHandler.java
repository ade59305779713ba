/*
 * Works out which module name a status request refers to and echoes it back with the loaded flag
 * set to false. The command's name wins over its filename. When neither is given, the response is
 * successful but carries no name. The handler opens its own EntityManager and closes it in the
 * finally block.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.NewParseManager;
import rs.zendenix.icmynet.manager.mib.NewParseManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleStatus;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleStatusResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetModuleStatusHandler implements CommandHandler<GetModuleStatus, GetModuleStatusResponse>{

	private Logger logger = Logger.getLogger(GetModuleStatusHandler.class);
	
	public Class<GetModuleStatus> getCommandClass() {
		return GetModuleStatus.class;
	}

	@Override
	public GetModuleStatusResponse handle(GetModuleStatus command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		GetModuleStatusResponse response = new GetModuleStatusResponse();

		try {
			NewParseManager mngr = new NewParseManagerImpl();
			mngr.setEM(em);
			
			String name;
			
			if (command.getName() != null) {
				name = command.getName();
				// Only a single leading dollar sign is dropped, so "$ABC" is reported as "ABC" and
				// "$$ABC" as "$ABC".
				if (name.startsWith("$"))
					name = name.substring(1);
			}
			else if (command.getFilename() != null) {
				name = command.getFilename();
			}
			else {
				response.setLoaded(false);
				response.setSuccess(true);
				return response;
			}

			response.setName(name);
			response.setLoaded(false);
			response.setSuccess(true);

		}
		catch (Exception e) {
			logger.error("Error reading module status", e);
			response.setSuccess(false);
		}
		finally {
			em.close();
		}

		return response;
	}

}
