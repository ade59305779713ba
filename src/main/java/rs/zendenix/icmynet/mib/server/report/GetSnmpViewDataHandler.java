/*
 * Runs a live SNMP query against one device for a report table section and returns one page of
 * rows together with the total row count. The section's from and join nodes and its columns become
 * the query's sources and selects, the client's table request supplies filters, sort and paging,
 * and results are cached under a key built from the session token and the table hash.
 */
package rs.zendenix.icmynet.mib.server.report;

import java.util.Map;

import rs.zendenix.icmynet.jobs.server.bridge.reporting.SnmpQuery;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetSnmpViewDataCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.GetSnmpViewDataResponse;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.model.report.table.JoinQueryNode;
import rs.zendenix.icmynet.model.report.table.ReportTableSectionColumn;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetSnmpViewDataHandler implements CommandHandler<GetSnmpViewDataCommand, GetSnmpViewDataResponse> {

    public Class<GetSnmpViewDataCommand> getCommandClass() {
        return GetSnmpViewDataCommand.class;
    }

    @Override
    public GetSnmpViewDataResponse handle(GetSnmpViewDataCommand command) {
        Map<String, String> filter = command.getRequest().getFilterByMap();
        Map<String, SortDirection> sort = command.getRequest().getOrderByMap();
        SnmpQuery q = new SnmpQuery(command.getDevice().getIp(), command.getDevice().getPolicy());

        ReportTableSection section = command.getSection();
        for (FromQueryNode fqn: section.getFroms())
            q.from(fqn.toString());
        for (JoinQueryNode jqn: section.getJoins())
            q.join(jqn.toString());

        // Each column is selected by its string form together with its column name.
        for (ReportTableSectionColumn column: section.getColumns())
            q.select(column.toString(), column.getColumnName());

        for (String key : filter.keySet()) {
            String val = filter.get(key);
            // Null or empty filter values are skipped, so a cleared filter adds no where clause.
            if (val != null && !val.isEmpty())
                q.where(key, val);
        }

        // Only the first entry in the map's iteration order whose direction is not NONE is
        // applied; ASCENDING passes true and DESCENDING passes false.
        for (String key : sort.keySet()) {
            SortDirection dir = sort.get(key);
            if (dir == SortDirection.NONE) continue;
            q.order(key, dir == SortDirection.ASCENDING);
            break; // only the first sorted field is applied
        }

        Range rng = command.getRequest().getRange();
        // Paging example: a start index of 40 with a page size of 20 asks for rows 40 to 59.
        q.offset(rng.getStartIndex()).limit(rng.getPageSize());

        // Key example: token abc and table hash 17 give abc#17, keeping cached results apart per
        // session and per table.
        q.setCacheKey(command.getSession().getToken() + "#" + command.getTableHashCode());

        // No exception is caught in this handler, so a failed query leaves handle and goes to its
        // caller.
        SnmpQuery.ResultSet rs = q.getResult();
        GetSnmpViewDataResponse response = new GetSnmpViewDataResponse(rs.getData(), rs.getTotalSize());
        response.setSuccess(true);
        return response;
    }
}
