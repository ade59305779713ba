/*
 * Removes a MIB module by id through MibManagerImpl, passing the upload parsing folder, and
 * requires the WRITE security level. The manager returns the names of modules that depend on the
 * one being removed. An empty or null list means the removal succeeded; otherwise the names go
 * back to the client with a failure message.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveModuleCommand;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveModuleResponse;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class RemoveModuleHandler implements CommandHandler<RemoveModuleCommand, RemoveModuleResponse> {

	private Logger logger = Logger.getLogger(RemoveModuleHandler.class);

	public Class<RemoveModuleCommand> getCommandClass() {
		return RemoveModuleCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public RemoveModuleResponse handle(RemoveModuleCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		RemoveModuleResponse response = new RemoveModuleResponse();

		try {
			// Failure is the starting state, so any exception thrown inside the try leaves the
			// response marked as failed.
			response.setSuccess(false);

			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);
			em.getTransaction().begin();

			List<String> dependent = manager.removeModule(command.getModuleId(), UploadServlet.getParsingFolder());
			if (dependent == null || dependent.size() == 0)
				response.setSuccess(true);
			else
				response.setDependentModules(dependent);

			// The commit runs in both outcomes. The message is chosen only after it, so a failing
			// commit goes to the catch and reports the exception text instead.
			em.getTransaction().commit();
			if (!response.isSuccess())
				response.setMessage("Could not remove module, other modules depend on it");
			else
				response.setMessage("Module " + command.getName() + " removed");

		} catch (Exception e) {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();

			logger.error("Could not remove module", e);

			response.setMessage("Could not remove module - " + e.getMessage());
			response.setSuccess(false);

		} finally {
			em.close();
		}

		return response;
	}

}
