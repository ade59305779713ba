/*
 * Marks a MIB tree node as a compliance statement; it adds no fields.
 */
package rs.zendenix.icmynet.model.mib;

import javax.persistence.Entity;

/**
 * A MODULE-COMPLIANCE statement.
 */
@Entity
public class MIBCompliance extends MIBElement {

	private static final long serialVersionUID = 1L;
}
