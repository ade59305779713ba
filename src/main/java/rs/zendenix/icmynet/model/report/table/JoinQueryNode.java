/*
 * Holds one join predicate of a table section as a single ordered list of chunks, where each
 * chunk's subclass says whether it belongs to the left or the right side. addChunk links a chunk
 * back to this node before storing it, and clone rebuilds the list through addChunk, so the copied
 * chunks point at the copy. toString splits the list by side with getLeftChunks and
 * getRightChunks, keeping list order within each side, and compareTo sorts joins by that text.
 */
package rs.zendenix.icmynet.model.report.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;

import rs.zendenix.icmynet.model.report.ReportTableSection;

/**
 * An index predicate joining the source tables of a section: the left chunks equal the right
 * chunks. toString() is the argument of SnmpQuery.join, e.g. ".1.3.6.1.2.1.2.2 = .1.3.6.1.2.1.31.1.1"
 * (chunks of one side are joined by " + "); joins are ordered and compared by it.
 */
@Entity
public class JoinQueryNode implements Serializable, Comparable<JoinQueryNode> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	@ManyToOne
	@JoinColumn(name = "section_id", insertable = false, updatable = false)
	private ReportTableSection section;
	/**
	 * Both sides share this one list, and the order column stores each chunk's position, which is
	 * the order it is printed in. Cascade and orphan removal tie each chunk's lifetime to this
	 * join.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "join_id")
	@OrderColumn(name = "listIndex")
	private List<JoinQueryChunk> chunks = new ArrayList<JoinQueryChunk>();

	public ReportTableSection getSection() {
		return section;
	}

	public void setSection(ReportTableSection section) {
		this.section = section;
	}

	public void addChunk(JoinQueryChunk chunk) {
		// The chunk's own join field is not insertable or updatable, so the foreign key is written
		// through this list's join column; the back reference only lets the chunk reach its join.
		chunk.joinNode = this;
		chunks.add(chunk);
	}

	public void removeChunk(JoinQueryChunk chunk) {
		chunks.remove(chunk);
	}

	public List<JoinQueryLeftChunk> getLeftChunks() {
		List<JoinQueryLeftChunk> left = new ArrayList<JoinQueryLeftChunk>();
		for (JoinQueryChunk chunk : chunks) {
			if (chunk instanceof JoinQueryLeftChunk) {
				left.add((JoinQueryLeftChunk) chunk);
			}
		}
		return left;
	}

	public List<JoinQueryRightChunk> getRightChunks() {
		List<JoinQueryRightChunk> right = new ArrayList<JoinQueryRightChunk>();
		for (JoinQueryChunk chunk : chunks) {
			if (chunk instanceof JoinQueryRightChunk) {
				right.add((JoinQueryRightChunk) chunk);
			}
		}
		return right;
	}

	/** A copy without its section, which the section's addJoin sets. */
	public JoinQueryNode clone() {
		JoinQueryNode copy = new JoinQueryNode();
		copy.id = id;
		for (JoinQueryChunk chunk : chunks) {
			copy.addChunk(chunk.clone());
		}
		return copy;
	}

	@Override
	public int compareTo(JoinQueryNode other) {
		// Joins with the same text compare as 0 even when their ids differ, so a sorted set keeps
		// only one of them.
		return toString().compareTo(other.toString());
	}

	@Override
	public String toString() {
		// For example, left chunks .1 and .2 and right chunk .3 give ".1 + .2 = .3"; a join with
		// no chunks gives " = ".
		return side(getLeftChunks()) + " = " + side(getRightChunks());
	}

	private static String side(List<? extends JoinQueryChunk> chunks) {
		StringBuilder text = new StringBuilder();
		for (JoinQueryChunk chunk : chunks) {
			// The separator is added only once the text is non-empty, so OIDs .1 and .2 give ".1 +
			// .2" with nothing before the first.
			text.append(text.length() > 0 ? " + " : "").append(chunk);
		}
		return text.toString();
	}
}
