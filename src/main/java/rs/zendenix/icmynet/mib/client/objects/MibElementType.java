package rs.zendenix.icmynet.mib.client.objects;

/**
 * Kind of a tree element; MibTreeObject ordering depends on it.
 */
public enum MibElementType {
	/** mib instance **/
	MIB, 
	/** convention mib **/
	CONVENTION,
	/** mib as favorite **/
	FAVORITE;
}
