/*
 * Fluent builder for a hierarchy table function: each method returns a Hierarchy so configuration
 * calls can be chained.
 */
package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.TableFunction;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSortSpecification;

import java.util.List;
import java.util.function.Supplier;

@Beta
public interface Hierarchy extends CqnHierarchy, TableFunction<Hierarchy> {

	Hierarchy startWhere(CqnPredicate predicate);

	/**
	 * The four orderBy overloads accept sort specifications as varargs, as a list, as element
	 * names or as a supplier of a list.
	 */
	Hierarchy orderBy(CqnSortSpecification... sortSpecifications);

	Hierarchy orderBy(List<CqnSortSpecification> sortSpecifications);

	Hierarchy orderBy(String... names);

	Hierarchy orderBy(Supplier<List<CqnSortSpecification>> sortSpecifications);

	Hierarchy depth(Integer depth);

	Hierarchy asCte(String cteName);
}
