/*
 * Service contract that HANA loads and delegates to; each method builds a hierarchy function from
 * any Source, and the aggregate one also takes measures.
 */
package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.Source;
import com.sap.cds.ql.cqn.CqnSelectListValue;

import java.util.List;

@Beta
public interface HanaSupport {

	Hierarchy hierarchy(Source<?> source);

	HierarchySubset ancestors(Source<?> source);

	HierarchySubset descendants(Source<?> source);

	HierarchyDescendantsAggregate descendantsAggregate(Source<?> source, List<CqnSelectListValue> measures);

}
