/*
 * Answers SNMP GET commands by looking up the requested MIB element in the database, then either
 * reading a table column by column or bulk-walking the subtree into a flat list, returning the
 * results in pages. The interrupt map is shared between a running request and a later stop command
 * with the same id, and the loops that read the device check it to end early. Each value is marked
 * writable only when the session level reaches WRITE, the device policy is READ_WRITE and the
 * element's MIB access allows writing. Enumerated INTEGER syntaxes get a sorted value mapping, and
 * page sizes come from per-user properties with defaults.
 */
package rs.zendenix.icmynet.mib.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.common.UserPropertiesManager;
import rs.zendenix.icmynet.manager.common.UserPropertiesManagerImpl;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpGetCommand;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpGetResponse;
import rs.zendenix.icmynet.mib.client.objects.SnmpList;
import rs.zendenix.icmynet.mib.client.objects.SnmpListElement;
import rs.zendenix.icmynet.mib.client.objects.SnmpTable;
import rs.zendenix.icmynet.mib.client.objects.SnmpTableColumn;
import rs.zendenix.icmynet.mib.client.objects.SnmpValueMapping;
import rs.zendenix.icmynet.mib.server.snmp.Snmp4J;
import rs.zendenix.icmynet.mib.server.snmp.SnmpColumn;
import rs.zendenix.icmynet.mib.server.snmp.SnmpListVariable;
import rs.zendenix.icmynet.mib.server.snmp.SnmpVariable;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicyPrivilege;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.model.mib.MIBTextualConvention;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class SnmpGetHandler implements CommandHandler<SnmpGetCommand, SnmpGetResponse> {

	private static Logger logger = Logger.getLogger(SnmpGetHandler.class);
	/**
	 * Per-command stop flags: set to false when a request starts, set to true by a stop command,
	 * and removed when the request ends. Because a stop uses replace, it has no effect once the
	 * entry is gone.
	 */
	private Map<Long, Boolean> interrupt = new ConcurrentHashMap<>();

	public Class<SnmpGetCommand> getCommandClass() {
		return SnmpGetCommand.class;
	}

	@Override
	public SnmpGetResponse handle(SnmpGetCommand command) {

		SnmpGetResponse response = new SnmpGetResponse();
		// A stop command only raises the flag of the running request with the same id and never
		// queries the device.
		if (command.isStop()) {
			interrupt.replace(command.getId(), true);
			response.setSuccess(true);
			return response;
		}
		interrupt.put(command.getId(), false);

		response.setOid(command.getOid());
		response.setName(command.getName());
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);
			MIBElement requestedElement = manager.getElement(command.getName(), command.getOid());
			// An unknown element still counts as success; the response then carries neither a
			// table nor a list.
			if (requestedElement == null) {
				interrupt.remove(command.getId());
				response.setSuccess(true);
				return response;
			}
			// This device-level write permission is combined below with each element's own MIB
			// access.
			boolean deviceWriteable = (command.getSession().getLevel().getLevel() >= SecurityLevel.WRITE.getLevel())
					&& command.getDevice().getPolicy().getPrivileges() == SnmpPolicyPrivilege.READ_WRITE;

			// A SEQUENCE OF syntax marks a table, which is read column by column; anything else is
			// walked as a list.
			if ((requestedElement instanceof MIBObjectType)
					&& ((MIBObjectType) requestedElement).getSyntax().startsWith("SEQUENCE OF")) {
				int columnLimit = getSnmpTableLimit(command.getSession().getToken());
				List<MIBObjectType> elements = manager.getTableColumns(command.getName(), command.getOid());
				List<SnmpColumn> columns = new ArrayList<SnmpColumn>();
				if (elements != null) {
					Iterator<MIBObjectType> it = elements.iterator();
					// A stop ends this loop between columns, and the columns already read are
					// still reported.
					while (it.hasNext() && (!interrupt.get(command.getId()))) {
						MIBObjectType column = it.next();
						SnmpColumn tableColumn = new SnmpColumn();
						tableColumn.setOid(column.getOid());
						tableColumn.setName(column.getName());
						tableColumn.setWriteable(deviceWriteable && writeableElement(column));
						tableColumn.setSyntax(column.getSyntax());
						tableColumn.setValueMap(getValueMap(column));
						tableColumn.setLimit(columnLimit);
						// Each column is read from the device starting after the command's
						// fromIndex, with at most columnLimit rows.
						tableColumn.getFromDevice(command.getDevice().getIp(), command.getDevice().getPolicy(),
								command.getFromIndex());
						columns.add(tableColumn);
					}
				}
				interrupt.remove(command.getId());

				// Row indexes come from the first column that returned any rows. If that column
				// hit its limit, its last index becomes the continuation point; with a limit of 50
				// and 50 rows returned, the response is marked continued from the 50th index.
				List<String> indexes = null;
				String fromIndex = "";
				Iterator<SnmpColumn> it = columns.iterator();
				while (it.hasNext()) {
					SnmpColumn column = it.next();
					if (column.getLength() <= 0) {
						continue;
					}
					indexes = column.getIndexes();
					if (column.limitReached()) {
						fromIndex = column.getIndexes().getLast();
					}
					break;
				}

				response.setFromIndex(fromIndex);
				if (!fromIndex.equals("")) {
					response.setContinued(true);
				}

				// Every column is laid out against the same index list, so an index with no value
				// in some column leaves that cell unset.
				if (indexes != null && indexes.size() > 0) {
					SnmpTable table = new SnmpTable();
					table.setIndexes(new ArrayList<>(indexes));
					List<SnmpTableColumn> tableColumns = new ArrayList<SnmpTableColumn>();
					it = columns.iterator();
					while (it.hasNext()) {
						SnmpColumn column = it.next();
						SnmpTableColumn tableColumn = new SnmpTableColumn();
						tableColumn.setLength(indexes.size());
						tableColumn.setName(column.getName());
						tableColumn.setOid(column.getOid());
						tableColumn.setWriteable(deviceWriteable && column.isWriteable());
						tableColumn.setSyntax(column.getSyntax());

						// The value mapping is built for columns whose MIB access allows writing,
						// even when the device itself is read-only, and it is sorted for display.
						if (column.isWriteable()) {
							Map<String, String> valuemap = column.getValueMap();
							if (valuemap != null && valuemap.size() > 0) {
								List<SnmpValueMapping> map = new ArrayList<SnmpValueMapping>();
								Iterator<String> keyIt = valuemap.keySet().iterator();
								while (keyIt.hasNext()) {
									String key = keyIt.next();
									SnmpValueMapping mapelement = new SnmpValueMapping();
									mapelement.setValue(key);
									mapelement.setMappedvalue(valuemap.get(key));
									map.add(mapelement);
								}
								Collections.sort(map);
								tableColumn.setValueMap(map);
							}
						}

						for (int i = 0; i < indexes.size(); i++) {
							SnmpVariable element = column.getValue(indexes.get(i));
							if(element != null) {
								tableColumn.setValue(element.getValue(), i);
							}
						}
						tableColumns.add(tableColumn);
					}
					table.setColumns(tableColumns);
					response.setTable(table);
				}
				response.setSuccess(true);
				return response;
			} else {
				// List path: the device subtree under the requested OID is walked with bulk
				// requests.
				String oid = command.getOid();
				String fromIndex = command.getFromIndex();

				List<SnmpListVariable> list = new ArrayList<SnmpListVariable>();

				String index = getListElements(command, oid, fromIndex, list);
				response.setFromIndex(index);
				// A non-empty index means the list limit was reached and the client can ask for
				// the next page from there.
				if (!index.equals("")) {
					response.setContinued(true);
				}
				interrupt.remove(command.getId());
				SnmpList listObj = new SnmpList();
				Iterator<SnmpListVariable> it = list.iterator();
				while (it.hasNext()) {
					SnmpListVariable element = it.next();

					SnmpListElement listObject = new SnmpListElement();
					listObject.setOid(element.getOid());
					listObject.setValue(element.getValue());
					listObject.setName(element.getName());
					listObject.setWriteable(deviceWriteable && element.isWriteable());
					if (element.isWriteable()) {
						listObject.setSyntax(element.getSyntax());
						Map<String, String> valuemap = element.getValueMap();
						if (valuemap != null && valuemap.size() > 0) {
							List<SnmpValueMapping> map = new ArrayList<SnmpValueMapping>();
							Iterator<String> keyIt = valuemap.keySet().iterator();
							while (keyIt.hasNext()) {
								String key = keyIt.next();
								SnmpValueMapping mapelement = new SnmpValueMapping();
								mapelement.setValue(key);
								mapelement.setMappedvalue(valuemap.get(key));
								map.add(mapelement);
							}
							Collections.sort(map);
							listObject.setValueMap(map);
						}
					}

					listObj.addElement(listObject);
				}
				response.setList(listObj);
				response.setSuccess(true);
				return response;
			}
		} catch (Exception e) {
			logger.error("Error for SNMP GET", e);
			response.setSuccess(false);
			return response;
		} finally {
			// Runs on every return path, so a later stop with this id finds no entry and no entity
			// manager stays open.
			interrupt.remove(command.getId());
			em.close();
		}
	}

	/**
	 * Walks the subtree under oid with repeated bulk requests starting at oid plus fromIndex, and
	 * appends each variable to list, named after its closest known MIB parent. It returns the part
	 * of the last variable's OID after oid when the per-user limit was reached, otherwise an empty
	 * string.
	 */
	private String getListElements(SnmpGetCommand command, String oid, String fromIndex, List<SnmpListVariable> list) {
		int limit = getSnmpListLimit(command.getSession().getToken());
		String lastIndex = "";
		Snmp4J snmp = null;
		try {
			snmp = new Snmp4J();
			snmp.init(command.getDevice().getIp(), command.getDevice().getPolicy());

			// fromIndex is an OID suffix from a previous page, so the walk resumes right after the
			// last variable returned.
			String currentOid = oid + fromIndex;

			SnmpVariable variable = null;
			MIBElement current = null;
			Map<String, String> currentmap = null;

			boolean breakOnLimit = false;

			boolean requestDone = false;

			while (!requestDone) {
				List<SnmpVariable> result = snmp.getBulkRequest(currentOid);
				for (int i = 0; i < result.size(); i++) {
					if (interrupt.get(command.getId())) {
						breakOnLimit = true;
						break;
					}
					variable = result.get(i);

					// The database lookup for a parent is repeated only when a variable leaves the
					// current parent's OID prefix; consecutive instances reuse its value map.
					if (current == null || !variable.getOid().startsWith(current.getOid())) {
						current = findClosestKnownParent(variable.getOid());
						if (current instanceof MIBObjectType) {
							currentmap = getValueMap(current);
						} else {
							currentmap = null;
						}
					}
					// The first variable outside the requested subtree ends this batch.
					if (variable == null || !variable.isValidResponse(oid)) {
						break;
					}

					SnmpListVariable element = new SnmpListVariable();
					element.setOid(variable.getOid());
					// The name is the parent's name plus the remaining OID suffix: a parent named
					// X with OID P and a variable at P.0 gives X.0.
					String suffix = element.getOid();
					String elementOid = current.getOid();
					if (suffix.startsWith(elementOid)) {
						suffix = suffix.substring(elementOid.length());
					}
					element.setName(current.getName() + suffix);

					element.setWriteable(writeableElement(current));
					if (current instanceof MIBObjectType) {
						element.setSyntax(((MIBObjectType) current).getSyntax());
					}
					element.setValueMap(currentmap);
					element.setValue(variable.getValue());
					list.add(element);
					// With a limit of 100, the 100th element stops the walk and its OID with the
					// requested prefix removed becomes the next page's fromIndex.
					if (--limit == 0) {
						breakOnLimit = true;
						lastIndex = variable.getOid();
						lastIndex = lastIndex.substring(oid.length());
						break;
					}
				}
				// The walk continues from the last variable only while it stays in the subtree and
				// the batch ended without the limit or a stop. After a stop, lastIndex stays
				// empty, so the response is not marked as continued.
				if (variable != null && variable.isValidResponse(oid)) {
					currentOid = variable.getOid();
					requestDone = breakOnLimit;
				} else {
					requestDone = true;
				}
			}
		} finally {
			if (snmp != null) {
				snmp.close();
			}
		}
		return lastIndex;
	}

	/**
	 * Only object types whose access is read-write, read-create or write-only can be written.
	 */
	private boolean writeableElement(MIBElement element) {
		if (element instanceof MIBObjectType) {
			String access = ((MIBObjectType) element).getAccess();
			if (access.equalsIgnoreCase("read-write") || access.equalsIgnoreCase("read-create")
					|| access.equalsIgnoreCase("write-only")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a map from each enumerated number to its label text, for example "up(1) down(2)"
	 * becomes 1 to "up(1)" and 2 to "down(2)". INTEGER syntaxes use the object's own values, and
	 * other syntax names are looked up as textual conventions whose brace content is used when
	 * they are INTEGER. It returns an empty map for non-object elements and a partial map on
	 * errors.
	 */
	private Map<String, String> getValueMap(MIBElement element) {
		Map<String, String> map = new HashMap<String, String>();
		if (!(element instanceof MIBObjectType)) {
			return map;
		}
		MIBObjectType object = (MIBObjectType) element;
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);
			String syntax = object.getSyntax();
			if (attemptMapping(syntax)) {
				String mappedValues = null;
				if (syntax.startsWith("INTEGER")) {
					mappedValues = object.getSyntaxValues();
				} else {
					MIBTextualConvention tc = manager.getTextualConvention(syntax);
					if (tc != null) {
						String tcSyntax = tc.getSyntax();
						if (tcSyntax.contains("INTEGER") && tcSyntax.contains("{") && tcSyntax.contains("}")) {
							mappedValues = tcSyntax.substring(tcSyntax.indexOf("{") + 1, tcSyntax.indexOf("}"));
						}
					}
				}
				if (mappedValues != null) {
					// The first group captures the number in parentheses, and the whole match,
					// label included, becomes the mapped text.
					Pattern valuePattern = Pattern.compile("\\S+\\((\\d+)\\)");
					Matcher valueMatcher = valuePattern.matcher(mappedValues);

					while (valueMatcher.find()) {
						map.put(valueMatcher.group(1), valueMatcher.group(0));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			em.close();
		}
		return map;
	}

	/**
	 * Rejects built-in types that carry no enumeration; INTEGER and any other name, which may be a
	 * textual convention, are tried.
	 */
	private boolean attemptMapping(String syntax) {
		if (syntax.startsWith("OCTET STRING") || syntax.startsWith("OBJECT IDENTIFIER"))
			return false;
		if (syntax.startsWith("SEQUENCE OF"))
			return false;
		if (syntax.startsWith("Integer") || syntax.startsWith("Counter") || syntax.startsWith("Gauge")
				|| syntax.startsWith("Opaque") || syntax.startsWith("Unsigned"))
			return false;
		if (syntax.startsWith("NetworkAddress") || syntax.startsWith("IpAddress") || syntax.startsWith("TimeTicks"))
			return false;

		return true;
	}

	/**
	 * Returns null when the lookup throws.
	 */
	private MIBElement findClosestKnownParent(String oid) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			MibManagerImpl manager = new MibManagerImpl();
			manager.setEm(em);
			return manager.findClosestParent(oid);
		} catch (Exception e) {
			logger.error("Error looking up the parent of " + oid, e);
		} finally {
			em.close();
		}
		return null;
	}

	/**
	 * Reads the user's LIST_REQ_LIMIT from the mib properties and falls back to the default when
	 * the token has no user or the lookup throws.
	 */
	private int getSnmpListLimit(String token) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			UserPropertiesManager properties = new UserPropertiesManagerImpl();
			properties.setEm(em);
			String username = ActiveSessions.instance().getUsername(token);
			if (username == null) {
				return MibDefaults.LIST_REQ_LIMIT;
			}
			try {
				return properties.getIntegerProperty("mib", username, "LIST_REQ_LIMIT");
			} catch (Exception e) {
				return MibDefaults.LIST_REQ_LIMIT;
			}
		} finally {
			em.close();
		}
	}

	/**
	 * Same lookup as the list limit, but for TABLE_REQ_LIMIT.
	 */
	private int getSnmpTableLimit(String token) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			UserPropertiesManager properties = new UserPropertiesManagerImpl();
			properties.setEm(em);
			String username = ActiveSessions.instance().getUsername(token);
			if (username == null) {
				return MibDefaults.TABLE_REQ_LIMIT;
			}
			try {
				return properties.getIntegerProperty("mib", username, "TABLE_REQ_LIMIT");
			} catch (Exception e) {
				return MibDefaults.TABLE_REQ_LIMIT;
			}
		} finally {
			em.close();
		}
	}

}
