/*
 * Ordered list of name/value details, stored in two parallel arrays that grow by five slots
 * whenever they fill. Entries are added with putDetail and read with a cursor: getDetailName and
 * getDetailValue read the current position, and next advances it, wrapping to the start after the
 * last entry.
 */
package rs.zendenix.icmynet.mib.client.objects;

import java.io.Serializable;

public class MibDetails implements Serializable{
	private static final long serialVersionUID = 1L;
	private String[] detailNameStack;
	private String[] detailValueStack;
	private int stackSize = 5;
	private int count;
	private int readIndex;
	
	public MibDetails(){
		detailNameStack = new String[stackSize];
		detailValueStack = new String[stackSize];
		count = 0;
		readIndex = 0;
	}
	
	/**
	 * count is raised first, so the new entry lands at index count - 1. For example, the sixth put
	 * makes count 6, which exceeds 5, grows both arrays to 10 slots and stores the entry at index
	 * 5.
	 */
	public void putDetail(String name, String value) {
		count++;
		if (count > stackSize)
			reallocate();
		detailNameStack[count - 1] = name;
		detailValueStack[count - 1] = value;
	}
	
	public int getDetailCount(){
		return count;
	}
	
	public String getDetailName(){
		return detailNameStack[readIndex];
	}
	
	public String getDetailValue() {
		return detailValueStack[readIndex];
	}
	
	/**
	 * With count 3 the cursor runs 0, 1, 2, 0; with count 0 it stays at 0.
	 */
	public void next(){
		int i = readIndex;
		i++;
		if (i < count)
			readIndex = i;
		else
			readIndex = 0;
	}
	
	/**
	 * Resets to the initial five-slot capacity and also rewinds the read cursor.
	 */
	public void clear() {
		stackSize = 5;
		detailNameStack = new String[stackSize];
		detailValueStack = new String[stackSize];
		count = 0;
		readIndex = 0;
	}
	
	private void reallocate(){
		String[] largerNameStack = new String[stackSize + 5];
		String[] largerValueStack = new String[stackSize + 5];
		for(int i = 0; i < stackSize; i++){
			largerNameStack[i] = detailNameStack[i];
			largerValueStack[i] = detailValueStack[i];
		}
		detailNameStack = largerNameStack;
		detailValueStack = largerValueStack;
		stackSize = stackSize + 5;
	}
}
