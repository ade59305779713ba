package rs.zendenix.icmynet.model.report.table;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.zendenix.icmynet.model.mib.MIBElement;

/**
 * One member of a side of a join predicate: a column of a source table, or the table itself for
 * its row index. toString() is the element's OID.
 */
@Entity
public abstract class JoinQueryChunk implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum JoinQueryChunkSide {
		LEFT, RIGHT
	}

	@Id
	@GeneratedValue
	private Long id;
	@ManyToOne
	private MIBElement value;
	@ManyToOne
	@JoinColumn(name = "join_id", insertable = false, updatable = false)
	JoinQueryNode joinNode;

	public static JoinQueryChunk getInstance(JoinQueryChunkSide side) {
		return side == JoinQueryChunkSide.LEFT ? getInstanceLeft() : getInstanceRight();
	}

	public static JoinQueryLeftChunk getInstanceLeft() {
		return new JoinQueryLeftChunk();
	}

	public static JoinQueryRightChunk getInstanceRight() {
		return new JoinQueryRightChunk();
	}

	public abstract JoinQueryChunkSide getSide();

	public MIBElement getValue() {
		return value;
	}

	public void setValue(MIBElement value) {
		this.value = value;
	}

	public JoinQueryNode getJoin() {
		return joinNode;
	}

	/** A copy without its join, which the join's addChunk sets. */
	public JoinQueryChunk clone() {
		JoinQueryChunk copy = getInstance(getSide());
		copy.id = id;
		copy.value = value;
		return copy;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.getOid();
	}
}
