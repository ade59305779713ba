/*
 * Inserts or updates the report sent by the client in one transaction and returns the saved report
 * without proxies, or rolls back and returns success false.
 */
package rs.zendenix.icmynet.mib.server.report;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.mib.client.commands.mib.report.SaveReportCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.SaveReportResponse;
import rs.zendenix.icmynet.model.report.Report;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class SaveReportHandler implements CommandHandler<SaveReportCommand, SaveReportResponse> {

	public SaveReportHandler() {
		super();
	}

	public Class<SaveReportCommand> getCommandClass() {
		return SaveReportCommand.class;
	}

	@Override
	public SaveReportResponse handle(SaveReportCommand command) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		SaveReportResponse response = new SaveReportResponse();
		try {
			em.getTransaction().begin();
			Report report = command.getReport();
			// A null id means a new report, and persist makes this very instance managed.
			// Otherwise merge copies its state onto a managed instance and returns that instance,
			// which is why report is reassigned.
			if (report.getId() == null) {
				em.persist(report);
			} else {
				report = em.merge(report);
			}
            em.getTransaction().commit();
			// Proxies are removed after the commit but while the entity manager is still open.
			report = (Report) JpaUtils.removeProxiesFor(report);
			response.setReport(report);
			response.setSuccess(true);
		} catch (Exception e) {
            if (em.getTransaction().isActive())
                em.getTransaction().rollback();
			response.setSuccess(false);
		} finally {
			em.close();
		}
		return response;
	}
}
