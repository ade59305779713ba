/*
 * Dispatches commands to server-side handlers. The constructor scans the handler package once and
 * instantiates each concrete CommandHandler. It fills two maps keyed by command class: the handler
 * and, where the handle method carries one, its SecureMethod. execute checks in order for a
 * command, a handler for its exact class, a signed-in user for the token and enough permission,
 * and only then runs the handler. After construction, the maps are only read.
 */
package rs.zendenix.icmynet.view.framework.server.rpc;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import rs.zendenix.icmynet.view.framework.client.service.CommandException;
import rs.zendenix.icmynet.view.framework.client.service.CommandService;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.server.signin.SignIn;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;

/**
 * The command RPC servlet. It registers every command handler class under the module's server
 * package and hands each command to the handler whose getCommandClass() is the command's class.
 * A handle method marked with SecureMethod is refused to a session below its level.
 */
public class CommandServiceImpl extends RemoteServiceServlet implements CommandService {

	private static final long serialVersionUID = 1L;

	/**
	 * Subpackages are scanned too; a handler outside this package is never registered.
	 */
	public static final String HANDLER_PACKAGE = "rs.zendenix.icmynet.mib.server";

	private static Logger logger = Logger.getLogger(CommandServiceImpl.class);

	/**
	 * Keyed by the exact command class, so a subclass of a registered command finds no handler;
	 * two handlers for one class leave the one the scan found later.
	 */
	private final Map<Class<?>, CommandHandler<?, ?>> handlers = new HashMap<Class<?>, CommandHandler<?, ?>>();

	/** The SecureMethod of each command class's handle method, where it has one. */
	private final Map<Class<?>, SecureMethod> secured = new HashMap<Class<?>, SecureMethod>();

	public CommandServiceImpl() {
		for (Class<?> type : findClasses(HANDLER_PACKAGE)) {
			if (CommandHandler.class.isAssignableFrom(type) && !type.isInterface()
					&& !Modifier.isAbstract(type.getModifiers())) {
				try {
					// A handler without a usable no-argument constructor is logged and skipped.
					// One without a matching handle method makes findHandleMethod throw, which is
					// not caught here, so the servlet cannot be built.
					CommandHandler<?, ?> handler = (CommandHandler<?, ?>) type.getDeclaredConstructor().newInstance();
					handlers.put(handler.getCommandClass(), handler);
					SecureMethod secure = findHandleMethod(type, handler.getCommandClass()).getAnnotation(SecureMethod.class);
					if (secure != null) {
						secured.put(handler.getCommandClass(), secure);
					}
				} catch (ReflectiveOperationException e) {
					logger.error("Cannot register handler " + type.getName(), e);
				}
			}
		}
		logger.info("Registered " + handlers.size() + " command handlers");
	}

	@Override
	public UserCredentials signIn() {
		return SignIn.signIn();
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <R extends Response> R execute(Command<R> command) throws CommandException {
		if (command == null) {
			throw new CommandException("No command");
		}
		CommandHandler handler = handlers.get(command.getClass());
		if (handler == null) {
			throw new CommandException("No handler for " + command.getClass().getName());
		}
		// A missing session and an unknown token both end as "Not signed in".
		UserCredentials user = command.getSession() == null ? null
				: ActiveSessions.instance().get(command.getSession().getToken());
		if (user == null) {
			throw new CommandException("Not signed in");
		}
		SecureMethod secure = secured.get(command.getClass());
		if (secure != null) {
			// The session's level is the user's permission on the command's module, not what the client says.
			int level = user.getModulePermission(command.getSession().getTag()).getLevel();
			// Every listed level is checked, so the highest of them decides; a tag the user has no
			// permission on yields NONE's level.
			for (SecurityLevel needed : secure.value()) {
				if (level < needed.getLevel()) {
					throw new CommandException("Not allowed: " + needed + " permission needed");
				}
			}
		}
		try {
			// Only RuntimeExceptions are caught, logged and passed on as a CommandException with
			// their text; the cast to R is unchecked and rests on the handler being keyed by this
			// command's class.
			return (R) handler.handle(command);
		} catch (RuntimeException e) {
			logger.error("Command " + command.getClass().getName() + " failed", e);
			throw new CommandException(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	private static Method findHandleMethod(Class<?> handlerClass, Class<?> commandClass) {
		// Walks up from the handler class through its superclasses, skipping bridge methods so
		// that the handle method as declared, whose annotation is read, is found; a parameter that
		// is a supertype of the command class also matches.
		for (Class<?> c = handlerClass; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals("handle") && method.getParameterCount() == 1 && !method.isBridge()
						&& method.getParameterTypes()[0].isAssignableFrom(commandClass)) {
					return method;
				}
			}
		}
		throw new IllegalStateException("No handle method in " + handlerClass.getName());
	}

	private static List<Class<?>> findClasses(String packageName) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		String path = packageName.replace('.', '/');
		ClassLoader loader = CommandServiceImpl.class.getClassLoader();
		try {
			for (URL root : Collections.list(loader.getResources(path))) {
				List<String> names = new ArrayList<String>();
				if ("jar".equals(root.getProtocol())) {
					try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
						for (JarEntry entry : Collections.list(jar.entries())) {
							if (entry.getName().startsWith(path + "/")) {
								names.add(entry.getName());
							}
						}
					}
				} else {
					// Decoded so that escaped characters such as %20 for a space name the real
					// folder.
					listFiles(new File(URLDecoder.decode(root.getPath(), "UTF-8")), path, names);
				}
				for (String name : names) {
					// Nested classes with $ are skipped and classes load without initialization;
					// cutting the six characters of ".class" turns
					// "rs/zendenix/icmynet/mib/server/X.class" into
					// "rs.zendenix.icmynet.mib.server.X".
					if (name.endsWith(".class") && !name.contains("$")) {
						classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot list the handlers of " + packageName, e);
		}
		return classes;
	}

	/**
	 * Builds names relative to the classpath root by extending path with each folder name;
	 * listFiles gives null for an unreadable folder, which then adds nothing.
	 */
	private static void listFiles(File folder, String path, List<String> names) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					listFiles(file, path + "/" + file.getName(), names);
				} else {
					names.add(path + "/" + file.getName());
				}
			}
		}
	}
}
