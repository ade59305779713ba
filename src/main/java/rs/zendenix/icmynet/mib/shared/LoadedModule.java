package rs.zendenix.icmynet.mib.shared;

import java.io.Serializable;
import java.util.Date;

/**
 * A loaded module as the module list shows it: its imports are HTML, and a release date of 0 is
 * unknown.
 */
public class LoadedModule implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private Date releaseDate;
	private String imports;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getImports() {
		return imports;
	}

	public void setImports(String imports) {
		this.imports = imports;
	}
}
