package com.sap.cds.reflect;

import com.sap.cds.ql.cqn.CqnSelect;

import java.util.Optional;

/**
 * An entity is a structured type that may be defined by a query.
 */
public interface CdsEntity extends CdsStructuredType {

	/**
	 * The query of an entity that is defined as a view, or empty.
	 */
	Optional<CqnSelect> query();
}
