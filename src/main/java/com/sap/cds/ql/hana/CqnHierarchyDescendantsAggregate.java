/*
 * Descendants-aggregate view of a hierarchy, holding measures and an optional where predicate.
 */
package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelectListValue;

import java.util.List;
import java.util.Optional;

@Beta
public interface CqnHierarchyDescendantsAggregate extends CqnHierarchy {

	List<CqnSelectListValue> measures();
	
	Optional<CqnPredicate> where();

	/**
	 * These fixed answers let callers test the kind and get this typed view without a cast.
	 */
	@Override
	default boolean isDescendantsAggregate() {
		return true;
	}

	@Override
	default CqnHierarchyDescendantsAggregate asDescendantsAggregate() {
		return this;
	}
}
