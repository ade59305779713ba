/*
 * Fills in the transient, non-stored details of a single report table column sent by the client
 * and returns that column. A ReportManagerImpl built on a fresh entity manager does the injection,
 * then the column is stripped of proxies and placed in the response, and the entity manager is
 * closed in finally.
 */
package rs.zendenix.icmynet.mib.server.report;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.report.ReportManager;
import rs.zendenix.icmynet.manager.report.ReportManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetColumnTransientInfoCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetColumnTransientInfoResponse;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetColumnTransientInfoHandler implements
        CommandHandler<GetColumnTransientInfoCommand, GetColumnTransientInfoResponse> {

    public GetColumnTransientInfoHandler() {
        super();
    }

    public Class<GetColumnTransientInfoCommand> getCommandClass() {
        return GetColumnTransientInfoCommand.class;
    }

    @Override
    public GetColumnTransientInfoResponse handle(
            GetColumnTransientInfoCommand command) {
        EntityManager em = EntityManagerProvider.empInstance.getEmf()
                .createEntityManager();
        GetColumnTransientInfoResponse response = new GetColumnTransientInfoResponse();

        try {
            // The column comes from the command rather than from a database lookup, so
            // injectTransientInfo works on the client's instance directly.
            ReportTableSectionColumn column = command.getColumn();
            ReportManager mngr = new ReportManagerImpl(em);
            mngr.injectTransientInfo(column);
            column.setState(command.getColumn().getState());
            response.setColumn((ReportTableSectionColumn) JpaUtils
                    .removeProxiesFor(column));
            response.setSuccess(true);
        } catch (Exception e) {
            // Any exception, including a null column in the command, yields a response with
            // success false and no column.
            response.setSuccess(false);
        } finally {
            em.close();
        }

        return response;
    }

}
