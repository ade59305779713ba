package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;

/**
 * An element found by a name search, with the modules that define it ("A, B").
 */
public class MibSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String oid;
	private String module;

	public MibSearchResult() {
	}

	public MibSearchResult(String name, String oid, String modules) {
		this.name = name;
		this.oid = oid;
		this.module = modules;
	}

	public String getName() {
		return name;
	}

	public String getOid() {
		return oid;
	}

	public String getModule() {
		return module;
	}
}
