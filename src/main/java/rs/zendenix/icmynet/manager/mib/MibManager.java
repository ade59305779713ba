package rs.zendenix.icmynet.manager.mib;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBModule;
import rs.zendenix.icmynet.model.mib.MIBModuleImport;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.model.mib.MIBTextualConvention;

/**
 * Reads the loaded MIB tree, its conventions and modules, and removes modules, on the caller's
 * entity manager. An element is found by its OID, or by its name when the OID is empty; the tree
 * root is the name "root" with the empty OID.
 */
public interface MibManager {

	void setEm(EntityManager em);

	/** The element, or null when it is unknown. */
	MIBElement getElement(String name, String oid);

	/** The children of a node, each with its own child count; null when the node is unknown. */
	HashMap<MIBElement, Long> getElementChildrenWithChildCount(String name, String oid);

	long getElementChildCount(String name, String oid);

	/**
	 * The element at parentOid (for an empty one, the root above the top elements), with the children
	 * loaded in number order down the path to oid.
	 */
	MIBElement findParentElementForOid(String oid, String parentOid);

	/** Elements whose upper-case name or whose OID is LIKE the pattern. */
	List<MIBElement> getSearchResults(String pattern);

	/** At most limit elements whose name or OID contains the text. */
	List<MIBElement> findByPartialOidOrName(String text, int limit);

	/** The elements whose OID is a prefix of this OID, the OID itself included. */
	List<MIBElement> findClosestMatch(String oid);

	/** The deepest element whose OID is a prefix of this OID, or null. */
	MIBElement findClosestParent(String oid);

	/** Each known table of these OIDs with its columns. */
	Map<MIBElement, List<MIBElement>> findTableColumns(List<String> tableOids);

	/** The columns of a table in OID order, or null when the table is unknown. */
	List<MIBObjectType> getTableColumns(String name, String oid);

	MIBTextualConvention getTextualConvention(String name);

	List<MIBTextualConvention> getTextualConventions();

	/** The INTEGER form with named numbers that this syntax stands for, through conventions; "" when none. */
	String getTextConventionInteger(String syntax);

	List<MIBModule> getModules();

	List<MIBModuleImport> getImportsForModule(MIBModule module);

	/**
	 * Removes a module, its elements that no other module defines, and its file in the parsing
	 * folder; when other modules import it, removes nothing and returns their names.
	 */
	List<String> removeModule(Long id, String parsingFolder) throws IOException;
}
