package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;

/**
 * A hierarchy table function.
 */
@Beta
public interface CqnHierarchy {

	default boolean isDescendantsAggregate() {
		return false;
	}

	default CqnHierarchyDescendantsAggregate asDescendantsAggregate() {
		throw new ClassCastException("Cannot cast to " + CqnHierarchyDescendantsAggregate.class.getSimpleName());
	}
}
