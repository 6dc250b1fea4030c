/*
 * Marks a hierarchy table function as a query source that prints itself as JSON; by default it is
 * no descendants aggregate, and asking for one throws ClassCastException.
 */
package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;
import com.sap.cds.JSONizable;
import com.sap.cds.ql.cqn.CqnSource;

/**
 * A hierarchy table function.
 */
@Beta
public interface CqnHierarchy extends CqnSource, JSONizable {

	default boolean isDescendantsAggregate() {
		return false;
	}

	default CqnHierarchyDescendantsAggregate asDescendantsAggregate() {
		throw new ClassCastException("Cannot cast to " + CqnHierarchyDescendantsAggregate.class.getSimpleName());
	}
}
