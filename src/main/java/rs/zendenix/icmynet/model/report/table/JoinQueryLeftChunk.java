package rs.zendenix.icmynet.model.report.table;

import javax.persistence.Entity;

/**
 * A chunk of the left side of a join predicate.
 */
@Entity
public class JoinQueryLeftChunk extends JoinQueryChunk {

	private static final long serialVersionUID = 1L;

	@Override
	public JoinQueryChunkSide getSide() {
		return JoinQueryChunkSide.LEFT;
	}
}
