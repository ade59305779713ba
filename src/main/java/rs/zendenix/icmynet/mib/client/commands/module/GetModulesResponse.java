package rs.zendenix.icmynet.mib.client.commands.module;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.mib.shared.LoadedModule;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The module list is null until set or first added to, so an empty reply may read as null rather
 * than an empty list.
 */
public class GetModulesResponse extends Response {

	private static final long serialVersionUID = 1L;
	private List<LoadedModule> modules;
	
	public GetModulesResponse() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public List<LoadedModule> getModules() {
		return modules;
	}
	
	public void setModules(List<LoadedModule> modules) {
		this.modules = modules;
	}
	
	/**
	 * Creates the list on first use. A list given to setModules is appended to directly.
	 */
	public void addModule(LoadedModule module) {
		if(modules == null) modules = new ArrayList<LoadedModule>();
		modules.add(module);
	}

}
