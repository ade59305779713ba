/*
 * Returns a label-to-value detail map for either one MIB element or one textual convention, chosen
 * by the command type. For MIB elements it looks the element up by name and OID, labels its kind,
 * and adds common fields plus fields specific to that kind. For conventions it adds the module,
 * the description and a resolved syntax. Each lookup uses its own EntityManager, closed in a
 * finally block, and any exception is logged and returned as success false.
 */
package rs.zendenix.icmynet.mib.server;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.MibManager;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetails;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetailsResponse;
import rs.zendenix.icmynet.mib.client.objects.MibDetails;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.model.mib.MIBCapability;
import rs.zendenix.icmynet.model.mib.MIBCompliance;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBIdentity;
import rs.zendenix.icmynet.model.mib.MIBNotificationGroup;
import rs.zendenix.icmynet.model.mib.MIBNotificationType;
import rs.zendenix.icmynet.model.mib.MIBObjectGroup;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.model.mib.MIBTextualConvention;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class MibDetailsHandler implements CommandHandler<GetMibElementDetails, GetMibElementDetailsResponse> {

	private static Logger logger = Logger.getLogger(MibDetailsHandler.class);

	public Class<GetMibElementDetails> getCommandClass() {
		return GetMibElementDetails.class;
	}

	@Override
	public GetMibElementDetailsResponse handle(GetMibElementDetails command) {
		logger.debug("Type " + command.getType());

		// Only the MIB and CONVENTION types are answered; any other type returns null instead of a
		// response object.
		if (command.getType() == MibElementType.MIB) {
			return getMibElementDetails(command.getName(), command.getOid());
		}
		else if (command.getType() == MibElementType.CONVENTION) {
			return getConventionElementDetails(command.getName());
		}
		return null;
	}

	/**
	 * Looks the element up by both name and OID through MibManagerImpl, then fills MibDetails in
	 * three passes. The first sets a Type label from the element's class, the second adds the
	 * Name, OID and Status that every element has, and the third adds fields that depend on the
	 * class before ending with Description.
	 */
	private GetMibElementDetailsResponse getMibElementDetails(String name, String oid) {
		GetMibElementDetailsResponse response = new GetMibElementDetailsResponse();
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);

			MIBElement element = manager.getElement(name, oid);
			MibDetails details = new MibDetails();
			// An unknown element is not treated as an error: the response succeeds with an empty
			// MibDetails.
			if (element == null) {
				response.setDetails(details);
				response.setSuccess(true);
				return response;
			}

			// The first matching check sets the Type label, and anything unmatched is labelled
			// "Identifier".
			if (element instanceof MIBObjectType) {
				details.putDetail("Type", "Object");
			}
			else if (element instanceof MIBObjectGroup) {
				details.putDetail("Type", "Object Group");
			}
			else if (element instanceof MIBNotificationType) {
				details.putDetail("Type", "Notification");
			}
			else if (element instanceof MIBNotificationGroup) {
				details.putDetail("Type", "Notification Group");
			}
			else if (element instanceof MIBCapability) {
				details.putDetail("Type", "Capability");
			}
			else if (element instanceof MIBCompliance) {
				details.putDetail("Type", "Compliance");
			}
			else if (element instanceof MIBIdentity) {
				details.putDetail("Type", "Identity");
			}
			else {
				details.putDetail("Type", "Identifier");
			}
			details.putDetail("Name", element.getName());
			details.putDetail("OID", element.getOid());
			details.putDetail("Status", element.getStatus());
			// This chain checks the classes in the same order as the Type chain above, so each
			// element gets the fields of the kind shown in its Type label. Compliance elements and
			// plain identifiers add no kind-specific fields.
			if (element instanceof MIBObjectType) {
				details.putDetail("Access", ((MIBObjectType) element).getAccess());
				details.putDetail("Value Type", ((MIBObjectType) element).getSyntax());
				// Objects always list Access and Value Type, while Range appears only when there
				// are syntax values.
				if (!((MIBObjectType) element).getSyntaxValues().equals("")) {
					details.putDetail("Range", ((MIBObjectType) element).getSyntaxValues());
				}
			}
			else if (element instanceof MIBObjectGroup) {
				details.putDetail("Objects", ((MIBObjectGroup) element).getObjects());
			}
			else if (element instanceof MIBNotificationType) {
				details.putDetail("Objects", ((MIBNotificationType) element).getObjects());
			}
			else if (element instanceof MIBNotificationGroup) {
				details.putDetail("Notifications", ((MIBNotificationGroup) element).getNotifications());
			}
			else if (element instanceof MIBCapability) {
				details.putDetail("Product Release", ((MIBCapability) element).getProductRelease());
			}
			else if (element instanceof MIBIdentity) {
				details.putDetail("Contact Info", ((MIBIdentity) element).getContactInfo());
				details.putDetail("Organization", ((MIBIdentity) element).getOrganization());
				details.putDetail("Last updated", ((MIBIdentity) element).getLastUpdated().toString());
			}
			details.putDetail("Description", element.getDescription());

			response.setDetails(details);
			response.setSuccess(true);
		}
		catch (Exception e) {
			logger.error("Error fetching MIB details for (" + name + " - " + oid + ")", e);
			response.setSuccess(false);
		}
		finally {
			em.close();
		}

		return response;
	}

	/**
	 * Looks a textual convention up by name alone; the OID is not passed for conventions.
	 */
	private GetMibElementDetailsResponse getConventionElementDetails(String name) {
		GetMibElementDetailsResponse response = new GetMibElementDetailsResponse();
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);
			MIBTextualConvention tc = manager.getTextualConvention(name);

			// A missing convention gives a successful response with empty details, as the MIB
			// branch does.
			if (tc == null) {
				response.setDetails(new MibDetails());
				response.setSuccess(true);
				return response;
			}

			MibDetails details = new MibDetails();
			details.putDetail("Type", "Convention");
			details.putDetail("Name", tc.getName());
			details.putDetail("Status", tc.getStatus());
			details.putDetail("Module", tc.getModule().getName());
			details.putDetail("Description", tc.getDescription());
			// A second manager on the same EntityManager turns the convention's syntax into its
			// integer form.
			MibManager mibManager = new MibManagerImpl();
			mibManager.setEm(em);
			String syntaxInteger = mibManager.getTextConventionInteger(tc.getSyntax());
			// When the integer form comes back empty, the convention's raw syntax text is shown
			// instead.
			details.putDetail("Syntax", (syntaxInteger.isEmpty() ? tc.getSyntax() : syntaxInteger));

			response.setDetails(details);
			response.setSuccess(true);
		}
		catch (Exception e) {
			logger.error("Error fetching CONVENTION details for (" + name + ")", e);
			response.setSuccess(false);
		}
		finally {
			em.close();
		}

		return response;
	}
}
