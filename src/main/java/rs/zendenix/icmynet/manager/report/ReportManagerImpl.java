/*
 * Builds a report column's transient info from the MIB objects its query uses. It collects the
 * elements from the column's select tree by OID, looks each up through MibManager by name and OID,
 * and writes one line per element.
 */
package rs.zendenix.icmynet.manager.report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.mib.MibManager;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.mib.MIBObjectType;
import rs.zendenix.icmynet.model.report.table.CompositeSelectQueryNode;
import rs.zendenix.icmynet.model.report.table.ExpressionReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.SelectQueryNode;
import rs.zendenix.icmynet.model.report.table.SimpleReportTableSectionColumn;
import rs.zendenix.icmynet.model.report.table.SingleSelectMibQueryNode;

/**
 * Describes a column's MIB objects as they are loaded in the database.
 */
public class ReportManagerImpl implements ReportManager {

	private final MibManager mibManager = new MibManagerImpl();

	public ReportManagerImpl(EntityManager em) {
		mibManager.setEm(em);
	}

	@Override
	public void injectTransientInfo(ReportTableSectionColumn column) {
		// Keying by OID drops repeated objects and keeps first-seen order; columns of other kinds
		// end with an empty array.
		Map<String, MIBElement> elements = new LinkedHashMap<String, MIBElement>();
		if (column instanceof SimpleReportTableSectionColumn) {
			collect(((SimpleReportTableSectionColumn) column).getSelect(), elements);
		} else if (column instanceof ExpressionReportTableSectionColumn) {
			collect(((ExpressionReportTableSectionColumn) column).getRoot(), elements);
		}
		List<String> info = new ArrayList<String>();
		for (MIBElement element : elements.values()) {
			MIBElement loaded = mibManager.getElement(element.getName(), element.getOid());
			if (loaded instanceof MIBObjectType) {
				String syntax = ((MIBObjectType) loaded).getSyntax();
				// A syntax of "SEQUENCE OF IfEntry" gives "ifTable index"; "Counter32" gives
				// "ifInOctets: Counter32".
				info.add(loaded.getName() + (syntax.startsWith("SEQUENCE OF") ? " index" : ": " + syntax));
			} else {
				// When the lookup finds nothing, the name on the query node is used.
				info.add(loaded != null ? loaded.getName() : element.getName());
			}
		}
		column.setTransientInfo(info.toArray(new String[info.size()]));
	}

	/**
	 * Depth-first over composite nodes; MIB nodes without a value are skipped.
	 */
	private static void collect(SelectQueryNode node, Map<String, MIBElement> elements) {
		if (node instanceof CompositeSelectQueryNode) {
			for (SelectQueryNode child : ((CompositeSelectQueryNode) node).getChildren()) {
				collect(child, elements);
			}
		} else if (node instanceof SingleSelectMibQueryNode && ((SingleSelectMibQueryNode) node).getValue() != null) {
			MIBElement element = ((SingleSelectMibQueryNode) node).getValue();
			elements.put(element.getOid(), element);
		}
	}
}
