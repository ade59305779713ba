package rs.zendenix.icmynet.model.report.table;

import javax.persistence.Entity;

/**
 * A chunk of the right side of a join predicate.
 */
@Entity
public class JoinQueryRightChunk extends JoinQueryChunk {

	private static final long serialVersionUID = 1L;

	@Override
	public JoinQueryChunkSide getSide() {
		return JoinQueryChunkSide.RIGHT;
	}
}
