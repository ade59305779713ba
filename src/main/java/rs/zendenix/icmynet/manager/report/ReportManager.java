package rs.zendenix.icmynet.manager.report;

import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;

/**
 * Report services on the caller's entity manager.
 */
public interface ReportManager {

	/**
	 * Fills the column's transient info: one line for each MIB object it uses, e.g. "ifInOctets:
	 * Counter32", or "ifTable index" for a table's row index.
	 */
	void injectTransientInfo(ReportTableSectionColumn column);
}
