package rs.zendenix.icmynet.view.framework.server.rpc;

import java.util.concurrent.ConcurrentHashMap;

import rs.zendenix.icmynet.view.framework.client.service.aa.UserCredentials;

/**
 * The signed-in users, by session token.
 */
public class ActiveSessions {

	private static final ActiveSessions instance = new ActiveSessions();

	private final ConcurrentHashMap<String, UserCredentials> sessions = new ConcurrentHashMap<String, UserCredentials>();

	public static ActiveSessions instance() {
		return instance;
	}

	public void put(UserCredentials credentials) {
		sessions.put(credentials.getToken(), credentials);
	}

	/** The user of this token, or null when the token is unknown. */
	public UserCredentials get(String token) {
		return token == null ? null : sessions.get(token);
	}

	/** The name of the user of this token, or null when the token is unknown. */
	public String getUsername(String token) {
		UserCredentials credentials = get(token);
		return credentials == null ? null : credentials.getUsername();
	}
}
