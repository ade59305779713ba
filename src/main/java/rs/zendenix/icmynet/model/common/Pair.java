package rs.zendenix.icmynet.model.common;

import java.io.Serializable;

/**
 * Two values, such as the stored and the uploaded version of a module.
 */
public class Pair<A extends Serializable, B extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	private A firstValue;
	private B secondValue;

	public Pair() {
	}

	public Pair(A firstValue, B secondValue) {
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public A getFirstValue() {
		return firstValue;
	}

	public B getSecondValue() {
		return secondValue;
	}
}
