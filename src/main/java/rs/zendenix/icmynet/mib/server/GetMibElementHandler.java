/*
 * Handles the server side of the targeted MIB lookup. It asks MibManagerImpl for the element found
 * from the command's OID and parent OID, passes it through JpaUtils.removeProxiesFor and returns
 * it with success true. Errors are logged and reported as success false, and the EntityManager is
 * closed in every case.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementResponse;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetMibElementHandler implements CommandHandler<GetMibElementCommand, GetMibElementResponse> {

	private static Logger logger = Logger.getLogger(GetMibElementHandler.class);

	@Override
	public Class<GetMibElementCommand> getCommandClass() {
		return GetMibElementCommand.class;
	}

	@Override
	public GetMibElementResponse handle(GetMibElementCommand command) {
		GetMibElementResponse response = new GetMibElementResponse();

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		MibManagerImpl manager = new MibManagerImpl();
		manager.setEm(em);

		try {

			// Both calls run before the finally block closes the EntityManager, so the element is
			// processed while it is still open.
			response.setElement((MIBElement) JpaUtils.removeProxiesFor(manager.findParentElementForOid(command.getOid(), command.getParentOid())));
			response.setSuccess(true);

		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			response.setSuccess(false);
			return response;
		} finally {
			em.close();
		}

		return response;
	}
}
