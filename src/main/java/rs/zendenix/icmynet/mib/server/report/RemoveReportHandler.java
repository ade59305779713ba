/*
 * Deletes a report, found by the id of the report sent in the command, inside one transaction. The
 * from nodes of its table sections are removed explicitly before the report itself. On any
 * failure, an active transaction is rolled back and success false is returned.
 */
package rs.zendenix.icmynet.mib.server.report;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.mib.client.commands.mib.report.RemoveReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.RemoveReportResponse;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.model.report.ReportSection;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class RemoveReportHandler implements
        CommandHandler<RemoveReportCommand, RemoveReportResponse> {

    public RemoveReportHandler() {
        super();
    }

    public Class<RemoveReportCommand> getCommandClass() {
        return RemoveReportCommand.class;
    }

    @Override
    public RemoveReportResponse handle(RemoveReportCommand command) {
        EntityManager em = EntityManagerProvider.empInstance.getEmf()
                .createEntityManager();
        RemoveReportResponse response = new RemoveReportResponse();
        try {
            em.getTransaction().begin();
            // The report is reloaded by id so the removals act on managed entities; an unknown id
            // gives null, the loop throws, and the transaction is rolled back.
            Report report = em.find(Report.class, command.getReport().getId());
            for (ReportSection s : report.getSections()) {
                if (s instanceof ReportTableSection) {
                    List<FromQueryNode> froms = ((ReportTableSection) s)
                            .getFroms();
                    // These removals and the report's removal are committed together, or none of
                    // them are.
                    for (FromQueryNode fqn : froms)
                        em.remove(fqn);
                }
            }
            em.remove(report);
            em.getTransaction().commit();
            response.setSuccess(true);
        } catch (Exception e) {
            // Rollback is only called while the transaction is still active, for example not after
            // a failed commit has already ended it.
            if (em.getTransaction().isActive())
                em.getTransaction().rollback();
            response.setSuccess(false);
        } finally {
            em.close();
        }
        return response;
    }

}
