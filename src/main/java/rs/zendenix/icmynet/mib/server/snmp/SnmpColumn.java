/*
 * Holds one SNMP table column. getFromDevice walks the column with repeated GETBULK calls over a
 * fresh Snmp4J session and stores each returned variable under the column OID by its index suffix.
 * indexes keeps the order in which rows arrived, while values maps each index to its variable,
 * with the value optionally translated through valuemap. A non-negative limit stops the walk once
 * that many rows are stored.
 */
package rs.zendenix.icmynet.mib.server.snmp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

public class SnmpColumn implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private String oid;
	private String name;
	private String syntax;
	private boolean writeable;

	/**
	 * Maps raw agent values to the text that is stored instead.
	 */
	private Map<String, String> valuemap;

	/**
	 * Row index suffixes in walk order.
	 */
	private LinkedList<String> indexes;

	private Map<String, SnmpVariable> values;

	/**
	 * Negative means unlimited.
	 */
	private int limit = -1;

	public SnmpColumn()
	{
		indexes = new LinkedList<String>();
		values = new HashMap<String, SnmpVariable>();
	}

	public SnmpColumn(String oid)
	{
		this();
		this.oid = oid;
	}

	public String getOid()
	{
		return oid;
	}

	public void setOid(String oid)
	{
		this.oid = oid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getSyntax()
	{
		return syntax;
	}

	public void setSyntax(String syntax) {
		this.syntax = syntax;
	}

	public boolean isWriteable()
	{
		return writeable;
	}

	public void setWriteable(boolean writeable)
	{
		this.writeable = writeable;
	}

	public Map<String, String> getValueMap()
	{
		return valuemap;
	}

	public void setValueMap(Map<String, String> valuemap)
	{
		this.valuemap = valuemap;
	}

	public void setLimit(int limit) 
	{
		this.limit = limit;
	}

	/*
	 * Negative = no limit
	 */
	public int getLimit() 
	{
		return this.limit;
	}

	public int getLength() 
	{
		return indexes.size();
	}

	public LinkedList<String> getIndexes() 
	{
		return indexes;
	}

	public SnmpVariable getValue(String index)
	{
		return values.get(index);
	}

	public boolean limitReached()
	{
		if (limit < 0) {
			return false;
		}

		// For example, a limit of 10 is reached once the tenth row is stored.
		return (indexes.size() >= limit);
	}

	public void getFromDevice(String ip, SnmpPolicy policy, String fromIndex)
	{
		Snmp4J snmp = new Snmp4J();
		snmp.init(ip, policy);

		// fromIndex is appended as text, so it needs its own leading dot, e.g. ".5" resumes after
		// row 5; an empty string walks from the column start. The column OID itself must start
		// with a dot to match the returned OIDs.
		String currentOid = oid + fromIndex;
		SnmpVariable variable; 

		boolean requestDone = false;
		boolean breakOnLimit = false;

		while (!requestDone)
		{
			LinkedList<SnmpVariable> result = snmp.getBulkRequest(currentOid);

			variable = null;
			for (int i = 0; i < result.size(); i++)
			{
				variable = result.get(i);

				// Only variables that isValidResponse accepts for this column are stored.
				if (variable != null && variable.isValidResponse(oid)) {
					addValue(variable);
				}

				if (this.limitReached())
				{
					breakOnLimit = true;
					break;
				}
			}

			// Resumes from the last binding only while it still belongs to the column. An empty
			// result or a binding past the column ends the loop, and so does a reached limit.
			if (variable != null && variable.isValidResponse(oid)) 
			{
				currentOid = variable.getOid();
				requestDone = breakOnLimit;
			} 
			else 
			{
				requestDone = true;
			}
		}

		snmp.close();
	}

	private void addValue(SnmpVariable variable) 
	{
		if(variable == null) {
			return;
		}

		if (valuemap != null &&  valuemap.size() > 0)
		{
			// Looks up the raw value; a value with no entry in the map is kept unchanged.
			String mapvalue = valuemap.get(variable.getValue());
			if (mapvalue != null) {
				variable.setValue(mapvalue);
			}
		}

		String index = indexForElement(variable);

		// An empty index means the OID is not under the column, so it is skipped. A repeated index
		// is appended to indexes again but replaces the earlier entry in values.
		if (!index.equals(""))
		{
			indexes.addLast(index);
			values.put(index, variable);
		}
	}

	private String indexForElement(SnmpVariable variable)
	{
		String indexString = variable.getOid();
		// Plain string prefix match: column ".1.3.6.1.2.1.2.2.1.2" and OID
		// ".1.3.6.1.2.1.2.2.1.2.3" give index ".3".
		if (indexString.startsWith(this.oid)) {
			indexString = indexString.substring(oid.length());
		} 
		else
		{
			return "";
		}

		return indexString;
	}
}
