/*
 * Parses an uploaded MIB file into the database inside one transaction and reports the outcome
 * with a message. It needs WRITE security, a parsing folder from UploadServlet and a non-empty
 * file name, and fails before any transaction starts without them. NewParseManagerImpl does the
 * parsing on the handler's own EntityManager, which is closed in the finally block.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.NewParseManager;
import rs.zendenix.icmynet.manager.mib.NewParseManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModule;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModuleResponse;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class LoadModuleHandler implements CommandHandler<LoadModule, LoadModuleResponse> {

	private Logger logger = Logger.getLogger(LoadModuleHandler.class);

	public Class<LoadModule> getCommandClass() {
		return LoadModule.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public LoadModuleResponse handle(LoadModule command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		LoadModuleResponse response = new LoadModuleResponse();
		try {

			String folder = UploadServlet.getParsingFolder();
			if (folder == null || command.getName() == null || command.getName().equals("")){
				response.setMessage("File not specified, cannot parse");
				response.setSuccess(false);
				return response;
			}

			NewParseManager mngr = new NewParseManagerImpl();
			mngr.setEM(em);

			// The transaction is opened before parse, so all writes made during parsing commit or
			// roll back together.
			em.getTransaction().begin();
			boolean success = mngr.parse(folder, command.getName(), command.isForceUpdate());
			response.setSuccess(success);

			if (success){
				em.getTransaction().commit();
				response.setMessage("Loading successfull");
			}
			else {
				// Rollback is guarded by isActive because JPA throws IllegalStateException when
				// rolling back a transaction that is not active.
				if (em.getTransaction().isActive())
					em.getTransaction().rollback();
				if (mngr.getParseMessage() != null) {
					response.setMessage(mngr.getParseMessage());
					// The force-update flag is set only when the parse message contains that exact
					// question text.
					response.setCheckForForceUpdate(mngr.getParseMessage().contains("Do you wish to proceed with the upload?"));
				}
				else
					response.setMessage("Cannot parse module " + command.getName());
			}

		}
		catch (Exception e) {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			logger.error(e.getMessage(), e);
			response.setSuccess(false);
			response.setMessage(e.getMessage());
		}
		finally {
			em.close();
		}

		return response;
	}

}
