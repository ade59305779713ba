/*
 * Stores one MIB tree node as a JPA entity, linked to its parent, its children and the modules
 * that define it; the named query MIBElement.findByOID finds a node by its exact OID. The
 * statement kinds extend it with their own fields. The parent field owns the tree link: children
 * is mapped by parent, so only setParent changes what is stored. The module links live in the join
 * table MIB_ELEMENT_MODULE.
 */
package rs.zendenix.icmynet.model.mib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

/**
 * A node of the MIB tree. Its OID is dotted with a leading dot (".1.3.6.1") and unique; the node
 * belongs to every loaded module that defines it. The child count is not stored: the server fills
 * it before the element goes to the client.
 */
@Entity
@NamedQuery(name = "MIBElement.findByOID", query = "SELECT e FROM MIBElement e WHERE e.oid = :oid")
public class MIBElement implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	@Column(unique = true, length = 1024)
	private String oid;
	private String status;
	@Lob
	private String description;
	/**
	 * Loaded lazily, and this is the owning side of the parent-child relation in the database.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private MIBElement parent;
	/**
	 * The inverse side of parent: adding a node to this list stores nothing unless that node's
	 * parent is set too.
	 */
	@OneToMany(mappedBy = "parent")
	private List<MIBElement> children = new ArrayList<MIBElement>();
	@ManyToMany
	@JoinTable(name = "MIB_ELEMENT_MODULE", joinColumns = @JoinColumn(name = "ELEMENT_ID"), inverseJoinColumns = @JoinColumn(name = "MODULE_ID"))
	private Set<MIBModule> modules = new HashSet<MIBModule>();
	/**
	 * Not persisted. It reads 0 until setChildCount runs, whatever the children list holds.
	 */
	@Transient
	private long childCount;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setParent(MIBElement parent) {
		this.parent = parent;
	}

	/**
	 * Returns the live list, so changes through it change this element.
	 */
	public Collection<MIBElement> getChildren() {
		return children;
	}

	public Set<MIBModule> getModules() {
		return modules;
	}

	public long getChildCount() {
		return childCount;
	}

	public void setChildCount(long childCount) {
		this.childCount = childCount;
	}
}
