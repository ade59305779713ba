/*
 * Answers a device-type listing request by opening a fresh JPA entity manager, loading every
 * device type through a type manager, removing JPA proxies from the list and placing it in the
 * response. The success flag is set only after all of that completes; any exception is logged and
 * yields an unsuccessful response without a list being set.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.devices.GetDeviceTypesCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.devices.GetDeviceTypesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Device type implementation of {@link CommandHandler} interface. Handler for
 * {@link GetDeviceTypesCommand}.
 * <p>
 * Gets the type of device.
 * 
 * @see GetDeviceTypesCommand
 * @see GetDeviceTypesResponse
 */
public class GetDeviceTypesHandler implements CommandHandler<GetDeviceTypesCommand, GetDeviceTypesResponse> {

	private Logger logger = LogManager.getLogger(GetDeviceTypesHandler.class);
	
  /**
   * Identifies the command type this handler accepts.
   */
  public Class<GetDeviceTypesCommand> getCommandClass() {
    return GetDeviceTypesCommand.class;
  }

  @Override
  public GetDeviceTypesResponse handle(GetDeviceTypesCommand command) {
  	
  	// A new entity manager is created per call and closed in the finally block, on success or
  	// failure.
  	EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
  	
  	GetDeviceTypesResponse response = new GetDeviceTypesResponse();
  	response.setSuccess(false);
  	
		TypeManager tm = new TypeManagerImpl();
		tm.setEm(em);
		List<DeviceType> list;
		
		try {
			list = tm.getAllDeviceTypes(true);
			// Proxies are removed while the entity manager is still open, before close runs.
			list = (List<DeviceType>)JpaUtils.removeProxiesFor(list);
			response.setDeviceTypes(list);
			response.setSuccess(true);
		} catch (Exception e) {
	    logger.error("Error while fetching DeviceType objects", e);
	    response.setSuccess(false);
	    // Returning from the catch still runs the finally block, so the entity manager is closed
	    // here too.
	    return response; 
		} finally {
			em.close();
		}
		
		return response;
  }

}
