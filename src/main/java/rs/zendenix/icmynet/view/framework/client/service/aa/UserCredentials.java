package rs.zendenix.icmynet.view.framework.client.service.aa;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.login.module.UserType;

/**
 * The signed-in user: id, name, type, session token and permission per module tag.
 */
public class UserCredentials implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idUser;
	private String username;
	private String token;
	private UserType userType;
	private HashMap<String, SecurityLevel> modulePermissions = new HashMap<String, SecurityLevel>();

	public UserCredentials() {
	}

	public UserCredentials(Long idUser, String username, String token, UserType userType,
			Map<String, SecurityLevel> modulePermissions) {
		this.idUser = idUser;
		this.username = username;
		this.token = token;
		this.userType = userType;
		this.modulePermissions.putAll(modulePermissions);
	}

	public Long getIdUser() {
		return idUser;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public UserType getUserType() {
		return userType;
	}

	/** The permission on the module with this tag; NONE when the user has none. */
	public SecurityLevel getModulePermission(String tag) {
		SecurityLevel level = modulePermissions.get(tag);
		return level == null ? SecurityLevel.NONE : level;
	}
}
