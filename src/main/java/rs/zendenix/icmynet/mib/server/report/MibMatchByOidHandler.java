/*
 * Finds the MIB element whose OID best matches a requested OID. MibManagerImpl.findClosestMatch
 * supplies candidates, the candidate with the longest OID string is chosen, and the response
 * records the requested OID, the element without proxies, and whether the match is exact.
 */
package rs.zendenix.icmynet.mib.server.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MatchByOidResponse;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class MibMatchByOidHandler implements
        CommandHandler<MatchByOidCommand, MatchByOidResponse> {

    private static Logger logger = Logger.getLogger(MibMatchByOidHandler.class);

    public Class<MatchByOidCommand> getCommandClass() {
        return MatchByOidCommand.class;
    }

    @Override
    public MatchByOidResponse handle(MatchByOidCommand command) {
        MatchByOidResponse response = new MatchByOidResponse();
        EntityManager em = EntityManagerProvider.empInstance.getEmf()
                .createEntityManager();

        try {
            // A null or empty OID fails at once; the return still passes through finally, so the
            // entity manager is closed.
            if (command.getOid() == null || command.getOid().isEmpty()) {
                response.setSuccess(false);
                return response;
            }
            MibManagerImpl manager = new MibManagerImpl();
            manager.setEm(em);
            List<MIBElement> matches = manager.findClosestMatch(command.getOid());

            // If element was not found, simply return
            if (matches == null || matches.isEmpty()) {
                response.setSuccess(false);
                return response;
            }
            // Copied into a new list so that sorting does not reorder the list the manager
            // returned.
            List<MIBElement> mibElementList = new ArrayList<MIBElement>(matches);

            // Sort the list to get the last one first
            Collections.sort(mibElementList, new Comparator<MIBElement>() {
                @Override
                public int compare(MIBElement o1, MIBElement o2) {
                    // Sort from the last one to the first one, longest OID will be on location 0
                    return Integer.compare(o2.getOid().length(), o1.getOid().length());
                }
            });

            MIBElement bestMatch = mibElementList.get(0);
            response.setRequestOid(command.getOid());
            response.setMibElement((MIBElement) JpaUtils
                    .removeProxiesFor(bestMatch));
            // Exact only when the chosen OID string equals the request; for example, a request of
            // 1.3.6.1.2.1.1.5.0 matched by 1.3.6.1.2.1.1.5 gives exact false.
            response.setExact(bestMatch.getOid().equals(command.getOid()));
            response.setSuccess(true);
        } catch (Exception e) {
            logger.error("Error while performing MibMatchByOidHandler", e);
            response.setSuccess(false);
        } finally {
            em.close();
        }

        return response;
    }
}
