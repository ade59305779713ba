/*
 * Stores a loaded MIB module under a unique name, with a release timestamp that starts at the
 * epoch (new Date(0)) to mean the date is unknown. Elements, imports and textual conventions refer
 * to it.
 */
package rs.zendenix.icmynet.model.mib;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A loaded MIB module. A module without a LAST-UPDATED date has the release date 0 (unknown).
 */
@Entity
public class MIBModule implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Unique: storing a second module with the same name fails.
	 */
	@Column(unique = true)
	private String name;
	/**
	 * Kept as a full TIMESTAMP. A value equal to new Date(0) means the module gave no date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date releaseDate = new Date(0);

	public MIBModule() {
	}

	public MIBModule(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored Date itself, so changing the returned object changes this module.
	 */
	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}
}
