/*
 * Adds to a MIB tree node the product release text of an AGENT-CAPABILITIES statement.
 */
package rs.zendenix.icmynet.model.mib;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * An AGENT-CAPABILITIES statement.
 */
@Entity
public class MIBCapability extends MIBElement {

	private static final long serialVersionUID = 1L;

	@Lob
	private String productRelease = "";

	public String getProductRelease() {
		return productRelease;
	}

	public void setProductRelease(String productRelease) {
		this.productRelease = productRelease;
	}
}
