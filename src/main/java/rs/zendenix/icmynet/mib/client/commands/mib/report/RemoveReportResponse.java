/*
 * Empty response carrying only what Response itself provides.
 */
package rs.zendenix.icmynet.mib.client.commands.mib.report;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class RemoveReportResponse extends Response {

	private static final long serialVersionUID = 1L;

}
