/*
 * Holds three integer settings, search, list and table, as a serializable bean with plain getters
 * and setters and a bracketed text form.
 */
package rs.zendenix.icmynet.mib.shared;

import java.io.Serializable;

public class MibProperties implements Serializable {
	
	/**
	 * A fixed version ID lets serialized copies still read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All three values start at 0 until set; setters accept any int without checks.
	 */
	private int search;
	private int list;
	private int table;
	
	public int getSearch() {
		return this.search;
	}
	
	public void setSearch(final int search) {
		this.search = search;
	}
	
	public int getList() {
		return this.list;
	}
	
	public void setList(final int list) {
		this.list = list;
	}
	
	public int getTable() {
		return this.table;
	}
	
	public void setTable(final int table) {
		this.table = table;
	}
	
	@Override
	public String toString() {
		return "MibProperties [search: " + this.search + ", list: " + this.list + ", table: " + this.table + "]";
	}
}
