package rs.zendenix.icmynet.view.framework.client.module;

import java.util.Map;

/**
 * A module of the application, shown by the shell.
 */
public interface Module {

	String getTag();

	void setActive();

	void setInactive();

	void onModuleSwitch(String moduleFrom, Map<String, String> parameters);
}
