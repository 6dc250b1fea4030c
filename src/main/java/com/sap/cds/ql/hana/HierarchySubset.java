/*
 * Fluent builder for the subsets that HANA's ancestors and descendants return: a start predicate
 * plus distance bounds, with each method returning the builder for chaining.
 */
package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.TableFunction;
import com.sap.cds.ql.cqn.CqnPredicate;

@Beta
public interface HierarchySubset extends CqnHierarchySubset, TableFunction<HierarchySubset> {

	HierarchySubset startWhere(CqnPredicate predicate);

	HierarchySubset distance(int from, int to);

	HierarchySubset from(int start);

	HierarchySubset to(int end);

	HierarchySubset distance(int distance, boolean keepStart);
}
