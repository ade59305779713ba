/*
 * Serializable table description that pairs index strings with SnmpTableColumn entries. Only
 * addColumn creates its list on demand; getIndexes and getColumns return null until something is
 * set or added.
 */
package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SnmpTable implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<String> indexes;
	private List<SnmpTableColumn> columns;
	
	public List<String> getIndexes() {
		return indexes;
	}
	
	public void setIndexes(List<String> indexes) {
		this.indexes = indexes;
	}
	
	public List<SnmpTableColumn> getColumns(){
		return columns;
	}
	
	public void setColumns(List<SnmpTableColumn> columns){
		this.columns = columns;
	}
	
	public void addColumn(SnmpTableColumn column) {
		if (columns == null)
			columns = new ArrayList<SnmpTableColumn>();
		columns.add(column);
	}
}
