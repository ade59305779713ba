/*
 * Loads one report by id, fills transient information into the columns of its table sections, and
 * returns the report without proxies. All of the work uses one entity manager, which is closed in
 * finally.
 */
package rs.zendenix.icmynet.mib.server.report;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.report.ReportManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetReportResponse;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.model.report.ReportSection;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetReportHandler implements CommandHandler<GetReportCommand, GetReportResponse> {

	public GetReportHandler() {
		super();
	}

	public Class<GetReportCommand> getCommandClass() {
		return GetReportCommand.class;
	}

	@Override
	public GetReportResponse handle(GetReportCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		GetReportResponse response = new GetReportResponse();
		try {
			// find returns null for an unknown id; the loop below then throws and the response
			// carries success false.
			Report report = em.find(Report.class, command.getId());
            ReportManagerImpl manager = new ReportManagerImpl(em);
            // Only ReportTableSection sections have columns to enrich; other section kinds pass
            // through unchanged. Injection runs while the entity manager is open, before proxies
            // are removed.
            for(ReportSection section : report.getSections()) {
                if(section instanceof ReportTableSection) {
                    ReportTableSection tableSection = (ReportTableSection) section;
                    for(ReportTableSectionColumn column : tableSection.getColumns()) {
                        manager.injectTransientInfo(column);
                    }
                }
            }
			report = (Report) JpaUtils.removeProxiesFor(report);
			response.setReport(report);
			response.setSuccess(true);
		} catch (Exception e) {
			response.setSuccess(false);
		} finally {
			em.close();
		}
		return response;
	}
}
