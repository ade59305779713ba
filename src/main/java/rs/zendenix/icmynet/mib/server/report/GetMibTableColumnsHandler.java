/*
 * Turns a set of OIDs into a tree of MIB tables and their columns for the client.
 * MibManagerImpl.findTableColumns returns each table element with its column elements, and the
 * handler converts them into MibTreeObject nodes keyed by table node. The resulting map is
 * returned, or success false if anything throws.
 */
package rs.zendenix.icmynet.mib.server.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.MibManager;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetMibTableColumnsCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetMibTableColumnsResponse;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetMibTableColumnsHandler implements CommandHandler<GetMibTableColumnsCommand, GetMibTableColumnsResponse> {

    public GetMibTableColumnsHandler() {
        super();
    }

    public Class<GetMibTableColumnsCommand> getCommandClass() {
        return GetMibTableColumnsCommand.class;
    }

    @Override
    public GetMibTableColumnsResponse handle(GetMibTableColumnsCommand command) {

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

        GetMibTableColumnsResponse response = new GetMibTableColumnsResponse();

        try {

            MibManager mngr = new MibManagerImpl();
            mngr.setEm(em);

            // Keys are table elements and values are their column elements; the loop below reads
            // values back with columns.get(e), so a null list for a key would throw and fail the
            // whole request.
            Map<MIBElement, List<MIBElement>> columns = mngr.findTableColumns(command.getOids());

            Map<MibTreeObject, List<MibTreeObject>> treeObjects = new HashMap<>();

            for (MIBElement e: columns.keySet()) {
                MibTreeObject tableTreeObject = mibElementToTreeObject(e);
                tableTreeObject.setIcon("table");
                List<MibTreeObject> cols = new ArrayList<>();
                treeObjects.put(tableTreeObject, cols);

                // Each table's list starts with a synthetic entry named System assigned index that
                // carries the table's own OID and the header icon, followed by the real columns
                // with the leaf icon; a table with three columns therefore gets a list of four
                // nodes.
                MibTreeObject index = new MibTreeObject(MibElementType.MIB);
                index.setName("System assigned index");
                index.setOid(e.getOid());
                index.setNumber(-1);
                index.setIcon("header");
                cols.add(index);

                for(MIBElement c: columns.get(e)) {
                    MibTreeObject colTreeObject = mibElementToTreeObject(c);
                    colTreeObject.setIcon("leaf");
                    cols.add(colTreeObject);
                }
            }

            response.setColumns(treeObjects);
            response.setSuccess(true);
        }

        catch (Exception e) {
            response.setSuccess(false);
        }

        finally {
            em.close();
        }

        return response;
    }

    /**
     * Copies only name and OID into a new node of type MIB and sets its number to -1; the icon is
     * left for the caller to set.
     */
    private MibTreeObject mibElementToTreeObject(MIBElement mibElement) {
        MibTreeObject child = new MibTreeObject(MibElementType.MIB);

        child.setName(mibElement.getName());

        child.setOid(mibElement.getOid());

        child.setNumber(-1);

        return child;
    }
}
