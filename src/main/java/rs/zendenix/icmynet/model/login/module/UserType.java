package rs.zendenix.icmynet.model.login.module;

/**
 * The kind of a signed-in user.
 */
public enum UserType {
	ADMIN, USER, GUEST
}
