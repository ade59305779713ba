/*
 * Answers the MIB browser's and loader's questions over MIBElement, MIBTextualConvention and
 * MIBModule entities, through the entity manager given by setEm. A null or empty OID means the
 * root, so name lookups and "parent IS NULL" queries take over there. The tree methods share
 * children, which loads a node's children together with their own child counts in one query, and
 * they use BY_LAST_ARC for numeric order. Module removal runs in a fixed order: check importers,
 * detach the module's rows, remove the module, prune elements left without a module, then delete
 * its file.
 */
package rs.zendenix.icmynet.manager.mib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBModule;
import rs.zendenix.icmynet.model.mib.MIBModuleImport;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.model.mib.MIBTextualConvention;

/**
 * The loaded MIB tree, conventions and modules in the database.
 */
public class MibManagerImpl implements MibManager {

	/** Children in number order, as the browser lists them. */
	private static final Comparator<MIBElement> BY_LAST_ARC = Comparator
			.comparingLong(element -> Long.parseLong(element.getOid().substring(element.getOid().lastIndexOf('.') + 1)));

	private EntityManager em;

	@Override
	public void setEm(EntityManager em) {
		this.em = em;
	}

	@Override
	public MIBElement getElement(String name, String oid) {
		// With an empty OID, the element is found by name, earliest id first; otherwise it is
		// found by the named OID query. In either case, duplicates yield the first match.
		List<MIBElement> found = isRoot(oid)
				? em.createQuery("SELECT e FROM MIBElement e WHERE e.name = :name ORDER BY e.id", MIBElement.class)
						.setParameter("name", name).getResultList()
				: em.createNamedQuery("MIBElement.findByOID", MIBElement.class).setParameter("oid", oid).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public HashMap<MIBElement, Long> getElementChildrenWithChildCount(String name, String oid) {
		MIBElement parent = isRoot(oid) ? null : getElement(name, oid);
		// For the root, parent stays null and children returns the top elements; an unknown
		// non-root node gives null rather than an empty map.
		return parent == null && !isRoot(oid) ? null : children(parent);
	}

	@Override
	public long getElementChildCount(String name, String oid) {
		TypedQuery<Long> query = isRoot(oid)
				? em.createQuery("SELECT COUNT(e) FROM MIBElement e WHERE e.parent IS NULL", Long.class)
				: em.createQuery("SELECT COUNT(e) FROM MIBElement e WHERE e.parent.oid = :oid", Long.class).setParameter("oid", oid);
		return query.getSingleResult();
	}

	@Override
	public MIBElement findParentElementForOid(String oid, String parentOid) {
		MIBElement parent;
		if (isRoot(parentOid)) {
			// the browser's root node (number -1) over the top elements
			parent = new MIBElement();
			// This synthetic root is never persisted and has no id, so the loop below never
			// queries its child count.
			parent.setOid("-1");
			parent.getChildren().addAll(children(null).keySet());
		} else {
			parent = getElement(null, parentOid);
		}
		MIBElement current = parent;
		while (current != null) {
			if (current.getId() != null) {
				current.setChildCount(children(current).size());
			}
			List<MIBElement> children = (List<MIBElement>) current.getChildren();
			// Sorting gives numeric arc order; for example, children ending 10, 2 and 1 become 1,
			// 2, 10, whereas text order would put 10 before 2.
			children.sort(BY_LAST_ARC);
			MIBElement next = null;
			for (MIBElement child : children) {
				// Appending "." to both sides stops a sibling from matching by text prefix: for
				// oid .1.3.6.12, child .1.3.6.12 matches but .1.3.6.1 does not.
				if ((oid + ".").startsWith(child.getOid() + ".")) {
					next = child;
				}
			}
			// The walk ends when no child lies on the path, which is at oid's own element or where
			// the tree stops.
			current = next;
		}
		return parent;
	}

	@Override
	public List<MIBElement> getSearchResults(String pattern) {
		return nameOrOidLike(pattern).getResultList();
	}

	@Override
	public List<MIBElement> findByPartialOidOrName(String text, int limit) {
		// The text is upper-cased to match UPPER(name), and OID digits are unaffected; "ifTable"
		// becomes "%IFTABLE%", and null text becomes "%%", which matches any element up to limit.
		return nameOrOidLike("%" + (text == null ? "" : text.toUpperCase()) + "%").setMaxResults(limit).getResultList();
	}

	@Override
	public List<MIBElement> findClosestMatch(String oid) {
		List<String> prefixes = new ArrayList<String>();
		// The search starts at index 1 to skip the leading dot; for ".1.3.6" it collects ".1" and
		// ".1.3", and the full OID is added after the loop.
		for (int i = oid.indexOf('.', 1); i > 0; i = oid.indexOf('.', i + 1)) {
			prefixes.add(oid.substring(0, i));
		}
		prefixes.add(oid);
		return em.createQuery("SELECT e FROM MIBElement e WHERE e.oid IN :prefixes", MIBElement.class)
				.setParameter("prefixes", prefixes).getResultList();
	}

	@Override
	public MIBElement findClosestParent(String oid) {
		MIBElement closest = null;
		for (MIBElement element : findClosestMatch(oid)) {
			// The longest matching OID is the deepest element; on equal lengths, the first one
			// found is kept.
			if (closest == null || element.getOid().length() > closest.getOid().length()) {
				closest = element;
			}
		}
		return closest;
	}

	@Override
	public Map<MIBElement, List<MIBElement>> findTableColumns(List<String> tableOids) {
		Map<MIBElement, List<MIBElement>> tables = new HashMap<MIBElement, List<MIBElement>>();
		for (String oid : tableOids) {
			MIBElement table = getElement(null, oid);
			if (table != null) {
				tables.put(table, new ArrayList<MIBElement>(getTableColumns(null, oid)));
			}
		}
		return tables;
	}

	@Override
	public List<MIBObjectType> getTableColumns(String name, String oid) {
		MIBElement table = getElement(name, oid);
		if (table == null) {
			return null;
		}
		// Columns are the table's grandchildren, table to entry to column; for example, ifTable
		// .1.3.6.1.2.1.2.2 to ifEntry ...2.2.1 to ifIndex ...2.2.1.1.
		List<MIBObjectType> columns = new ArrayList<MIBObjectType>(em.createQuery(
				"SELECT c FROM MIBObjectType c WHERE c.parent.parent = :table", MIBObjectType.class)
				.setParameter("table", table).getResultList());
		columns.sort(BY_LAST_ARC);
		return columns;
	}

	@Override
	public MIBTextualConvention getTextualConvention(String name) {
		List<MIBTextualConvention> found = em.createQuery(
				"SELECT t FROM MIBTextualConvention t WHERE t.name = :name ORDER BY t.id", MIBTextualConvention.class)
				.setParameter("name", name).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public List<MIBTextualConvention> getTextualConventions() {
		return em.createQuery("SELECT t FROM MIBTextualConvention t ORDER BY t.name", MIBTextualConvention.class).getResultList();
	}

	@Override
	public String getTextConventionInteger(String syntax) {
		// a convention may stand on another one: follow the names a few steps
		for (int i = 0; syntax != null && i < 8; i++) {
			// An INTEGER with braces carries its named numbers, for example "INTEGER { up(1),
			// down(2) }", and is returned as it is.
			if (syntax.startsWith("INTEGER") && syntax.contains("{")) {
				return syntax;
			}
			// The first word before a space or "(" names the convention, for example
			// "DisplayString (SIZE (0..255))" gives "DisplayString". An unknown name ends the loop
			// with "", and the cap of 8 steps ends any chain of conventions that name each other.
			MIBTextualConvention convention = getTextualConvention(syntax.trim().split("[\\s(]")[0]);
			syntax = convention == null ? null : convention.getSyntax();
		}
		return "";
	}

	@Override
	public List<MIBModule> getModules() {
		return em.createQuery("SELECT m FROM MIBModule m ORDER BY m.name", MIBModule.class).getResultList();
	}

	@Override
	public List<MIBModuleImport> getImportsForModule(MIBModule module) {
		return em.createQuery("SELECT i FROM MIBModuleImport i WHERE i.module = :module ORDER BY i.id", MIBModuleImport.class)
				.setParameter("module", module).getResultList();
	}

	@Override
	public List<String> removeModule(Long id, String parsingFolder) throws IOException {
		MIBModule module = em.find(MIBModule.class, id);
		if (module == null) {
			// An unknown id gives null, while an empty list means the module was removed.
			return null;
		}
		List<String> dependent = em.createQuery(
				"SELECT DISTINCT i.module.name FROM MIBModuleImport i WHERE i.fromModule = :module ORDER BY i.module.name",
				String.class).setParameter("module", module).getResultList();
		// Any importer blocks removal; their names come back sorted, and nothing is changed.
		if (!dependent.isEmpty()) {
			return dependent;
		}
		// The module's imports, conventions and element links go first, so nothing refers to it
		// when it is removed.
		detachModule(module);
		em.remove(module);
		// Pruning runs after the links are gone, so elements defined only by this module now show
		// no modules.
		prune();
		File file = MibModuleImportManagerImpl.moduleFile(parsingFolder, module.getName());
		if (file != null) {
			file.delete();
		}
		return dependent;
	}

	/** The module no longer defines any element, convention or import. */
	void detachModule(MIBModule module) {
		em.createQuery("DELETE FROM MIBModuleImport i WHERE i.module = :module").setParameter("module", module).executeUpdate();
		em.createQuery("DELETE FROM MIBTextualConvention t WHERE t.module = :module").setParameter("module", module).executeUpdate();
		// Element links live in the join table, which is cleared here with native SQL by the
		// module's id.
		em.createNativeQuery("DELETE FROM MIB_ELEMENT_MODULE WHERE MODULE_ID = ?1").setParameter(1, module.getId()).executeUpdate();
	}

	/** Deletes, leaves first, the elements that no module defines and no element hangs under, with their favorites. */
	void prune() {
		List<MIBElement> unused;
		// Each pass deletes the current leaves, which can turn their parents into leaves for the
		// next pass; elements still defined by another module are never selected.
		while (!(unused = em.createQuery("SELECT e FROM MIBElement e WHERE e.modules IS EMPTY AND e.children IS EMPTY",
				MIBElement.class).getResultList()).isEmpty()) {
			// Favorites are deleted first, so no favorite row refers to an element being removed.
			em.createQuery("DELETE FROM Favorite f WHERE f.element IN :unused").setParameter("unused", unused).executeUpdate();
			for (MIBElement element : unused) {
				em.remove(element);
			}
			// The flush makes the removals visible to the next query, so it does not select the
			// same elements again and loop forever.
			em.flush();
		}
	}

	private HashMap<MIBElement, Long> children(MIBElement parent) {
		TypedQuery<Object[]> query = parent == null
				? em.createQuery("SELECT e, SIZE(e.children) FROM MIBElement e WHERE e.parent IS NULL", Object[].class)
				: em.createQuery("SELECT e, SIZE(e.children) FROM MIBElement e WHERE e.parent = :parent", Object[].class)
						.setParameter("parent", parent);
		// A HashMap keeps no order, so callers that list children sort them, as
		// findParentElementForOid does.
		HashMap<MIBElement, Long> children = new HashMap<MIBElement, Long>();
		for (Object[] row : query.getResultList()) {
			MIBElement child = (MIBElement) row[0];
			// The child count is stored on the element as well as in the map, so callers can read
			// it from either place.
			child.setChildCount(((Number) row[1]).longValue());
			children.put(child, child.getChildCount());
		}
		return children;
	}

	/** Elements, by name, whose upper-case name or whose OID is LIKE the pattern. */
	private TypedQuery<MIBElement> nameOrOidLike(String pattern) {
		return em.createQuery("SELECT e FROM MIBElement e WHERE UPPER(e.name) LIKE :pattern OR e.oid LIKE :pattern ORDER BY e.name",
				MIBElement.class).setParameter("pattern", pattern);
	}

	private static boolean isRoot(String oid) {
		return oid == null || oid.isEmpty();
	}
}
