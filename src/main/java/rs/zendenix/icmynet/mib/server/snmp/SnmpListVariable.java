/*
 * An SNMP variable that also carries a name, syntax, writability flag and value map. setValue
 * stores the mapped text when the map has an entry for the raw value, and otherwise stores the raw
 * value.
 */
package rs.zendenix.icmynet.mib.server.snmp;

import java.util.Map;

public class SnmpListVariable extends SnmpVariable 
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String syntax;
	private boolean writeable;

	private Map<String, String> valuemap;

	public SnmpListVariable()
	{

	}

	public SnmpListVariable(SnmpVariable element)
	{
		// valuemap is still null here, so the copied value is kept exactly as given.
		super(element.getOid(), element.getValue());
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

	public void setSyntax(String syntax)
	{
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

	@Override
	public void setValue(String value)
	{
		// For example, the map {"1": "up"} turns "1" into "up" while "7" stays "7". Setting the
		// map later does not rewrite a value already stored.
		if (valuemap != null)
		{
			String mappedvalue = valuemap.get(value);
			if (mappedvalue != null) {
				this.value = mappedvalue;
			}
			else {
				this.value = value;
			}
		}
		else 
		{
			this.value = value;	
		}
	}
}
