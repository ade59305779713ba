/*
 * STAND-IN for the larger program's sign-in service, which is not part of this module.
 * It signs every browser in as one user, taken from system properties:
 *   mib.user            the user name (default "admin")
 *   mib.userType        ADMIN, USER or GUEST (default ADMIN)
 *   mib.permission      the permission on the "mib" module, READ or WRITE (default WRITE)
 * and registers the user in ActiveSessions under a new token.
 */
package rs.zendenix.icmynet.view.framework.server.signin;

import java.util.Collections;
import java.util.UUID;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;

public class SignIn {

	private SignIn() {
	}

	public static UserCredentials signIn() {
		String name = System.getProperty("mib.user", "admin");
		UserType type = UserType.valueOf(System.getProperty("mib.userType", UserType.ADMIN.name()));
		SecurityLevel permission = SecurityLevel.valueOf(System.getProperty("mib.permission", SecurityLevel.WRITE.name()));
		UserCredentials user = new UserCredentials(1L, name, UUID.randomUUID().toString(), type,
				Collections.singletonMap("mib", permission));
		ActiveSessions.instance().put(user);
		return user;
	}
}
