/*
 * Two independent fields filled by setters, a module name and a loaded flag; the flag defaults to
 * false, so a response whose flag was never set reads as not loaded.
 */
package rs.zendenix.icmynet.mib.client.commands.module;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The module's name and whether it is loaded.
 */
public class GetModuleStatusResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean loaded;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
