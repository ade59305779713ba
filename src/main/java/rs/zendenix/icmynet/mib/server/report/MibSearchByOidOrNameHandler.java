/*
 * Searches MIB elements by partial OID or name, capped at MibDefaults.SEARCH_LIMIT results, and
 * returns them as tree nodes for the client. Each node gets an icon chosen from the element's
 * children and, for object types, from its syntax. Any exception ends the search with success
 * false.
 */
package rs.zendenix.icmynet.mib.server.report;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.mib.MibManager;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MibSearchByOidOrNameCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MibSearchByOidOrNameResponse;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.server.MibDefaults;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class MibSearchByOidOrNameHandler implements CommandHandler<MibSearchByOidOrNameCommand, MibSearchByOidOrNameResponse> {

    public MibSearchByOidOrNameHandler() {
        super();
    }

    public Class<MibSearchByOidOrNameCommand> getCommandClass() {
        return MibSearchByOidOrNameCommand.class;
    }

    @Override
    public MibSearchByOidOrNameResponse handle(MibSearchByOidOrNameCommand command) {

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

        MibSearchByOidOrNameResponse response = new MibSearchByOidOrNameResponse();

        try {

            MibManager mngr = new MibManagerImpl();
            mngr.setEm(em);

            List<MIBElement> elements = mngr.findByPartialOidOrName(command.getCriteria(), MibDefaults.SEARCH_LIMIT);
            // Sized to the result count, since each element yields exactly one node, kept in the
            // same order.
            List<MibTreeObject> treeObjects = new ArrayList<MibTreeObject>(elements.size());

            for (MIBElement e : elements) {

                MibTreeObject treeObject = mibElementToTreeObject(e);
                treeObjects.add(treeObject);

                // Icon rules: an element with no children gives leaf. With children, an
                // MIBObjectType whose syntax starts with SEQUENCE OF gives table, one whose syntax
                // equals its own name ignoring case gives header, and any other gives folder. An
                // element with children that is not an MIBObjectType keeps leaf.
                int count = e.getChildren() != null ? e.getChildren().size() : 0;
                treeObject.setIcon("leaf");
                if (count == 0) {
                    treeObject.setIcon("leaf");
                } else if(e instanceof MIBObjectType) {
                    MIBObjectType object = (MIBObjectType)e;
                    // Syntax is trimmed before the prefix test, so a leading space does not hide
                    // SEQUENCE OF, and a null syntax throws and fails the whole search. Example:
                    // syntax SEQUENCE OF IfEntry gives table, while an element named ifEntry with
                    // syntax IfEntry gives header.
                    String syntax = object.getSyntax().trim();
                    String name = object.getName();

                    if(syntax.startsWith("SEQUENCE OF")) {
                        treeObject.setIcon("table");
                    } else if(syntax.equalsIgnoreCase(name)) {
                        treeObject.setIcon("header");
                    } else {
                        treeObject.setIcon("folder");
                    }
                }
            }

            response.setMibTreeObjectList(treeObjects);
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
     * Builds a node of type MIB from the element's name and OID only, with number -1.
     */
    private MibTreeObject mibElementToTreeObject(MIBElement mibElement) {
        MibTreeObject child = new MibTreeObject(MibElementType.MIB);

        child.setName(mibElement.getName());

        child.setOid(mibElement.getOid());

        child.setNumber(-1);

        return child;
    }
}
