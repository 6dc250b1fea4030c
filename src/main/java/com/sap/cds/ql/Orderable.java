/*
 * Four sort orders for a value, two of them with explicit null placement, each yielding a
 * CqnSortSpecification.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnSortSpecification;

public interface Orderable {

	CqnSortSpecification asc();

	CqnSortSpecification ascNullsLast();

	CqnSortSpecification desc();

	CqnSortSpecification descNullsFirst();

}
