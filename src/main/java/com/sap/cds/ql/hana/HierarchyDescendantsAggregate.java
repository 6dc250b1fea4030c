/*
 * Fluent builder for a descendants-aggregate table function: measures, where and filter each
 * return the builder for chaining.
 */
package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.TableFunction;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelectListValue;

import java.util.Arrays;
import java.util.List;

@Beta
public interface HierarchyDescendantsAggregate extends CqnHierarchyDescendantsAggregate, TableFunction<HierarchyDescendantsAggregate> {

	HierarchyDescendantsAggregate measures(List<CqnSelectListValue> measures);

	/**
	 * Wraps the varargs in a fixed-size list backed by the array and delegates to the list
	 * overload.
	 */
	default HierarchyDescendantsAggregate measures(CqnSelectListValue... measures) {
		return measures(Arrays.asList(measures));
	}

	HierarchyDescendantsAggregate where(CqnPredicate predicate);

	HierarchyDescendantsAggregate filter(CqnPredicate predicate);
}
