/*
 * Response for an OID lookup that returns a MIBElement, the OID that was asked for, and whether
 * the match was exact.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class MatchByOidResponse extends Response {

	private static final long serialVersionUID = 1L;

	private boolean exact;
	private String requestOid;
	private MIBElement mibElement;

	public MatchByOidResponse() {
		// The explicit false matches the Java default; setExact must be called to report an exact
		// match.
		exact = false;
	}

	public boolean isExact() {
		return exact;
	}

	public void setExact(boolean exact) {
		this.exact = exact;
	}

	public String getRequestOid() {
		return requestOid;
	}

	public void setRequestOid(String requestOid) {
		this.requestOid = requestOid;
	}

	public MIBElement getMibElement() {
		return mibElement;
	}

	public void setMibElement(MIBElement mibElement) {
		this.mibElement = mibElement;
	}
}
