/*
 * Deletes a device by its id inside a single transaction and requires the WRITE security level
 * through the method annotation. An id with no matching device still counts as success. Any
 * failure rolls back, prints the stack trace and reports failure.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.mib.client.commands.settings.RemoveDeviceCommand;
import rs.zendenix.icmynet.mib.client.commands.settings.RemoveDeviceResponse;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class RemoveDeviceHandler implements CommandHandler<RemoveDeviceCommand, RemoveDeviceResponse> {

	public Class<RemoveDeviceCommand> getCommandClass() {
		return RemoveDeviceCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public RemoveDeviceResponse handle(RemoveDeviceCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		RemoveDeviceResponse response = new RemoveDeviceResponse();

		try {
			em.getTransaction().begin();

			Device device = em.find(Device.class, command.getId());
			// A missing device is skipped silently, so repeating a removal is reported as
			// successful.
			if (device != null)
				em.remove(device);

			em.getTransaction().commit();
			response.setSuccess(true);

		} catch (Exception e) {
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();

			e.printStackTrace();
			response.setSuccess(false);

		} finally {
			em.close();
		}

		return response;
	}

}
