package rs.zendenix.icmynet.view.framework.client.service.aa;

import rs.zendenix.icmynet.model.login.module.UserType;

/**
 * What the signed-in user may do beside module permissions.
 */
public class UserPrivileges {

	private final UserCredentials credentials;

	public UserPrivileges(UserCredentials credentials) {
		this.credentials = credentials;
	}

	public boolean isGuest() {
		return credentials.getUserType() == UserType.GUEST;
	}

	/** A show-case (demonstration) user; the signed-in users here are never one. */
	public boolean isShowCase() {
		return false;
	}
}
