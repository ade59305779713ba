package rs.zendenix.icmynet.model.mib;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A MODULE-IDENTITY: who maintains the module and when it was last updated (as the module writes
 * it, e.g. "200006140000Z").
 */
@Entity
public class MIBIdentity extends MIBElement {

	private static final long serialVersionUID = 1L;

	@Lob
	private String contactInfo = "";
	private String organization = "";
	private String lastUpdated = "";

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
