package rs.zendenix.icmynet.model.mib;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * A TEXTUAL-CONVENTION of a module. The syntax is its base type, or the named numbers of an
 * INTEGER or BITS, as "INTEGER { true(1), false(2) }".
 */
@Entity
public class MIBTextualConvention implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String status;
	@Lob
	private String description;
	private String syntax;
	@ManyToOne
	private MIBModule module;

	public MIBTextualConvention() {
	}

	public MIBTextualConvention(MIBModule module, String name, String status, String description, String syntax) {
		this.module = module;
		this.name = name;
		this.status = status;
		this.description = description;
		this.syntax = syntax;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public String getSyntax() {
		return syntax;
	}

	public MIBModule getModule() {
		return module;
	}
}
