package rs.zendenix.icmynet.model.mib;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A NOTIFICATION-GROUP; the notifications are the names it lists, comma separated.
 */
@Entity
public class MIBNotificationGroup extends MIBElement {

	private static final long serialVersionUID = 1L;

	@Lob
	private String notifications = "";

	public String getNotifications() {
		return notifications;
	}

	public void setNotifications(String notifications) {
		this.notifications = notifications;
	}
}
