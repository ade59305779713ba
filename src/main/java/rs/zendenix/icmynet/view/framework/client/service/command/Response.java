package rs.zendenix.icmynet.view.framework.client.service.command;

import java.io.Serializable;

/**
 * The base of every command's response: success and a message for the user.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
