package rs.zendenix.icmynet.model.mib;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * An OBJECT-TYPE: a scalar, a table ("SEQUENCE OF ..."), a table entry (syntax equal to its own
 * name) or a column. The syntax values list the named numbers of an INTEGER, as "up(1) down(2)".
 */
@Entity
public class MIBObjectType extends MIBElement {

	private static final long serialVersionUID = 1L;

	private String access = "";
	private String syntax = "";
	@Lob
	private String syntaxValues = "";

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getSyntax() {
		return syntax;
	}

	public void setSyntax(String syntax) {
		this.syntax = syntax;
	}

	public String getSyntaxValues() {
		return syntaxValues;
	}

	public void setSyntaxValues(String syntaxValues) {
		this.syntaxValues = syntaxValues;
	}
}
