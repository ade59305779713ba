/*
 * Travels inside each command; the no-argument constructor and non-final fields let RPC
 * serialization rebuild it. The servlet finds the user by token and checks permission by tag, and
 * its dispatch does not read level.
 */
package rs.zendenix.icmynet.view.framework.client.service.aa;

import java.io.Serializable;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;

/**
 * A signed-in user's session on one module, carried by every command.
 */
public class SecureSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;
	private String tag;
	private SecurityLevel level;

	public SecureSession() {
	}

	public SecureSession(String token, String tag, SecurityLevel level) {
		this.token = token;
		this.tag = tag;
		this.level = level;
	}

	public String getToken() {
		return token;
	}

	public String getTag() {
		return tag;
	}

	public SecurityLevel getLevel() {
		return level;
	}
}
