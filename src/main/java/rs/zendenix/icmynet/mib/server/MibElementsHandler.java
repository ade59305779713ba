/*
 * Supplies the children of a node in the MIB browser tree: either the MIB elements under a given
 * name and OID, or the textual conventions. For MIB nodes, each child element and its child count
 * become a MibTreeObject with a number, an icon and the count, and the children are then sorted by
 * number. Conventions are listed flat with a fixed icon. Each lookup uses its own EntityManager,
 * closed in a finally block, and any exception gives success false.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElements;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementsResponse;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.model.mib.MIBTextualConvention;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class MibElementsHandler implements CommandHandler<GetMibElements, GetMibElementsResponse> {

	private static Logger logger = Logger.getLogger(MibElementsHandler.class);

	public Class<GetMibElements> getCommandClass() {
		return GetMibElements.class;
	}

	@Override
	public GetMibElementsResponse handle(GetMibElements command) {
		if (command.getType() == MibElementType.MIB) {
			return getMibElements(command.getName(), command.getOid());
		}
		else if (command.getType() == MibElementType.CONVENTION) {
			return getConventions(command.getName());
		}
		// other element types get an empty response
		GetMibElementsResponse response = new GetMibElementsResponse();
		response.setSuccess(true);
		return response;
	}

	private GetMibElementsResponse getMibElements(String elementName, String elementOid) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		GetMibElementsResponse response = new GetMibElementsResponse();
		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);

			List<CommonDisplayItem> children = new ArrayList<CommonDisplayItem>();

			// A null map means there are no children and gives a successful, empty list.
			HashMap<MIBElement, Long> elementMap = manager.getElementChildrenWithChildCount(elementName, elementOid);
			if (elementMap == null) {
				response.setElements(children);
				response.setSuccess(true);
				return response;
			}

			Iterator<MIBElement> it = elementMap.keySet().iterator();

			while (it.hasNext()) {
				MIBElement element = it.next();

				MibTreeObject child = new MibTreeObject(MibElementType.MIB);
				child.setName(element.getName());
				String childOid = element.getOid();
				child.setOid(childOid);
				// The child's number is the last OID component, so "1.3.6.1.2" gives 2. A last
				// component that parseInt rejects, as in an empty OID, gives -1.
				String[] oidComponents = childOid.split("\\.");
				try {
					if (oidComponents != null && oidComponents.length != 0)
						child.setNumber(Integer.parseInt(oidComponents[oidComponents.length-1]));
					else
						child.setNumber(0);
				}
				catch (Exception e) {
					child.setNumber(-1);
				}

				child.setChildCount(elementMap.get(element));
				// A node with no children gets the leaf icon. An object whose trimmed syntax
				// starts with "SEQUENCE OF" gets table, and an object whose syntax equals its own
				// name, ignoring case, gets header. Every other node with children gets folder.
				if (child.getChildCount() == 0) {
					child.setIcon("leaf");
				}
				else {
					if (element instanceof MIBObjectType) {
						MIBObjectType object = (MIBObjectType) element;
						String syntax = object.getSyntax();
						syntax = syntax.trim();
						String name = object.getName();
						if (syntax.startsWith("SEQUENCE OF")) {
							child.setIcon("table");
						}
						else if (syntax.equalsIgnoreCase(name)) {
							child.setIcon("header");
						}
						else {
							child.setIcon("folder");
						}
					}
					else {
						child.setIcon("folder");
					}
				}
				children.add(child);
			}

			// HashMap order is unspecified, so the list is sorted by number in ascending order and
			// -1 entries come first. Collections.sort is stable, so entries with equal numbers
			// keep the order the map gave them.
			Collections.sort(children, new Comparator<CommonDisplayItem>() {
				@Override
				public int compare(CommonDisplayItem o1, CommonDisplayItem o2) {
					// These casts hold because every entry added to children above is a
					// MibTreeObject.
					MibTreeObject mib1 = (MibTreeObject)o1;
					MibTreeObject mib2 = (MibTreeObject)o2;
					return mib1.getNumber() < mib2.getNumber() ? -1 : mib1.getNumber() > mib2.getNumber() ? 1 : 0;
				}
			});

			response.setElements(children);
			response.setSuccess(true);
		}
		catch (Exception e) {
			logger.error("Error fetching MIB children for (" + elementName + " - " + elementOid + ")", e);
			response.setSuccess(false);
		}
		finally {
			em.close();
		}

		return response;
	}

	/**
	 * An empty name lists every textual convention, and a null list from the manager becomes an
	 * empty one. Any other name looks up that single convention and gives at most one entry.
	 */
	public GetMibElementsResponse getConventions(String name) {

		GetMibElementsResponse response = new GetMibElementsResponse();
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);

			List<MIBTextualConvention> tcList;

			if (name.equals("")) {
				List<MIBTextualConvention> list = manager.getTextualConventions();
				if (list != null)
					tcList = list;
				else
					tcList = new ArrayList<MIBTextualConvention>();
			}
			else {
				tcList = new ArrayList<MIBTextualConvention>();
				MIBTextualConvention single = manager.getTextualConvention(name);
				if (single != null)
					tcList.add(single);
			}

			Iterator<MIBTextualConvention> it = tcList.iterator();
			while(it.hasNext()) {
				MibTreeObject convention = new MibTreeObject(MibElementType.CONVENTION);
				convention.setIcon("convention");
				// Only the name is carried into the tree; conventions get no OID or number.
				convention.setName(it.next().getName());
				response.addElement(convention);
			}
			response.setSuccess(true);
		}
		catch (Exception e) {
			logger.error("Error fetching CONVENTION(s) for (" + name + ")", e);
			response.setSuccess(false);
		}
		finally {
			em.close();
		}

		return response;
	}

}
