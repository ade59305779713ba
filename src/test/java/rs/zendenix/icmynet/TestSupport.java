/*
 * Shares one CommandServiceImpl per JVM, created on first use, and signs test users straight into
 * ActiveSessions so commands pass the servlet's token and permission checks. Tests call execute
 * with a session from session or admin, reaching the same dispatch as a browser's RPC call.
 */
package rs.zendenix.icmynet;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.login.module.UserType;
import rs.zendenix.icmynet.view.framework.client.service.CommandException;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.server.rpc.ActiveSessions;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandServiceImpl;

/**
 * Sends commands the way the browser does: through the RPC servlet's dispatch, to the registered
 * handlers, on a fresh H2 database under target/.
 */
public final class TestSupport {

	private static CommandServiceImpl service;

	private TestSupport() {
	}

	public static synchronized CommandServiceImpl service() {
		if (service == null) {
			File db = new File("target/test-db");
			// The database folder is removed and its location set before the servlet is built, so
			// the servlet and its handlers start on a fresh folder under target.
			deleteTree(db);
			System.setProperty(EntityManagerProvider.DATABASE_PROPERTY, new File(db, "mib").getAbsolutePath());
			service = new CommandServiceImpl();
		}
		return service;
	}

	/** Signs a user in and returns its session on the "mib" module. */
	public static SecureSession session(UserType type, SecurityLevel permission) {
		String token = UUID.randomUUID().toString();
		// The username is the type in lower case plus the token, such as "admin-" followed by the
		// UUID; the only permission is on "mib", so a session on any other tag gets NONE.
		ActiveSessions.instance().put(new UserCredentials(Math.abs((long) token.hashCode()), type.name().toLowerCase() + "-" + token,
				token, type, Collections.singletonMap("mib", permission)));
		return new SecureSession(token, "mib", permission);
	}

	public static SecureSession admin() {
		return session(UserType.ADMIN, SecurityLevel.WRITE);
	}

	public static <R extends Response> R execute(Command<R> command) throws CommandException {
		return service().execute(command);
	}

	public static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Children go first, since File.delete removes only empty folders; a failed delete is not
		// reported.
		file.delete();
	}
}
