/*
 * Base of every command: R ties a command to its response type, so execute returns that type
 * without a cast at the caller. The session is set only through the constructor. actionType starts
 * as READ and logLevel as DEBUG until their setters change them, and the no-argument constructor
 * serves RPC serialization.
 */
package rs.zendenix.icmynet.view.framework.client.service.command;

import java.io.Serializable;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 * The base of every command sent to the server; R is the response its handler returns.
 */
public class Command<R extends Response> implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ActionType {
		READ, WRITE
	}

	public enum LogLevel {
		DEBUG, INFO, WARN, ERROR
	}

	private SecureSession session;
	private ActionType actionType = ActionType.READ;
	private LogLevel logLevel = LogLevel.DEBUG;

	public Command() {
	}

	public Command(SecureSession session) {
		this.session = session;
	}

	public SecureSession getSession() {
		return session;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
