package rs.zendenix.icmynet.mib.server;

/**
 * Shared caps on result sizes for MIB searches, list requests and table data requests.
 */
public class MibDefaults {

	// maximum number of responses when searching modules, objects and so on, when no limit is set should be limited for performance
	public static final int SEARCH_LIMIT = 50;
	
	// maximum number of responses when requesting list of elements (user defined groups, tables, ...)
	public static final int LIST_REQ_LIMIT = 50;
	
	// maximum number of responses when requesting table data
	public static final int TABLE_REQ_LIMIT = 100;
	
}
