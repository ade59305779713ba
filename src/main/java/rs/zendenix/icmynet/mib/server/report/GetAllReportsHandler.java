/*
 * Loads every report through the named query REPORT.findAll and returns the list in a
 * GetAllReportsResponse. Each call opens its own entity manager and closes it in finally, whatever
 * the outcome.
 */
package rs.zendenix.icmynet.mib.server.report;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetAllReportsCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetAllReportsResponse;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetAllReportsHandler implements
        CommandHandler<GetAllReportsCommand, GetAllReportsResponse> {

    public GetAllReportsHandler() {
        super();
    }

    public Class<GetAllReportsCommand> getCommandClass() {
        return GetAllReportsCommand.class;
    }

    @Override
    public GetAllReportsResponse handle(GetAllReportsCommand command) {
        EntityManager em = EntityManagerProvider.empInstance.getEmf()
                .createEntityManager();
        GetAllReportsResponse response = new GetAllReportsResponse();

        try {
            List<Report> list = em.createNamedQuery("REPORT.findAll",
                    Report.class).getResultList();
            // Proxies are removed from the query results while the entity manager is still open,
            // before the finally block closes it.
            @SuppressWarnings("unchecked")
            List<Report> deproxified = (List<Report>) JpaUtils
                    .removeProxiesFor(list);
            response.setList(deproxified);
            response.setSuccess(true);
        } catch (Exception e) {
            // Any failure in the query or in proxy removal leaves the list unset and reports only
            // success false, without logging the exception.
            response.setSuccess(false);
        } finally {
            em.close();
        }

        return response;
    }

}
