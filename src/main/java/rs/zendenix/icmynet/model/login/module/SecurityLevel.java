package rs.zendenix.icmynet.model.login.module;

/**
 * A user's permission on a module, ordered by level: a method marked with a level is refused to a
 * session whose level is lower.
 */
public enum SecurityLevel {
	NONE(0), READ(1), WRITE(2);

	private int level;

	private SecurityLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
