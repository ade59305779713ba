/*
 * Records, as a JPA entity, which symbols one module imports from another. The module field is the
 * importer, and fromModule is the source.
 */
package rs.zendenix.icmynet.model.mib;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * The symbols (comma separated) that a module imports from another.
 */
@Entity
public class MIBModuleImport implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	@ManyToOne
	private MIBModule module;
	/**
	 * The explicit column name FROM_MODULE_ID keeps this link apart from the module link above,
	 * since both point to MIBModule.
	 */
	@ManyToOne
	@JoinColumn(name = "FROM_MODULE_ID")
	private MIBModule fromModule;
	@Lob
	private String imports;

	public MIBModuleImport() {
	}

	public MIBModuleImport(MIBModule module, MIBModule fromModule, String imports) {
		this.module = module;
		this.fromModule = fromModule;
		this.imports = imports;
	}

	/**
	 * Only the source module can be read; the importing module has no getter.
	 */
	public MIBModule getFrom() {
		return fromModule;
	}

	public String getImports() {
		return imports;
	}
}
