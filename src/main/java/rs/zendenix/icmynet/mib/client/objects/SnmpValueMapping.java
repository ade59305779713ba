/*
 * Serializable pair linking a raw SNMP value to its mapped display text, ordered numerically when
 * both values are integers.
 */
package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;

public class SnmpValueMapping implements Serializable, Comparable<SnmpValueMapping>{
	private static final long serialVersionUID = 1L;
	private String value;
	private String mappedvalue;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMappedvalue() {
		return mappedvalue;
	}

	public void setMappedvalue(String mappedvalue) {
		this.mappedvalue = mappedvalue;
	}
	
	@Override
	public String toString() {
		return "[" + value + " - "+ mappedvalue + "]";
	}

	/**
	 * Compares as integers when both values parse, so 9 sorts before 10. If either value does not
	 * parse, it falls back to string order, where 10 sorts before 9.
	 */
	@Override
	public int compareTo(SnmpValueMapping o) {
		try {
			int mine = Integer.parseInt(value);
			int other = Integer.parseInt(o.value);
			if(mine > other)
				return 1;
			else if (mine != other)
				return -1;
			else
				return 0;
		}
		catch(NumberFormatException e) {
			return value.compareTo(o.value);
		}
	}
}
