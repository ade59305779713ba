package rs.zendenix.icmynet.mib.client.commands.module;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.mib.client.objects.DependencyStatus;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Carries the dependency list to the client. The list stays null until setDependencies or the
 * first addDependency, so readers must allow for null.
 */
public class GetModuleDependenciesResponse extends Response {

	private static final long serialVersionUID = 1L;
	private List<DependencyStatus> dependencies;
	
	public GetModuleDependenciesResponse() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public List<DependencyStatus> getDependenies() {
		return dependencies;
	}
	
	public void setDependencies(List<DependencyStatus> dependencies) {
		this.dependencies = dependencies;
	}
	
	/**
	 * Creates the list on first use. A list passed to setDependencies is appended to directly.
	 */
	public void addDependency(DependencyStatus status) {
		if(dependencies == null) dependencies = new ArrayList<DependencyStatus>();
		dependencies.add(status);
	}

}
