/*
 * A predicate that stands for a search condition.
 */
package com.sap.cds.ql.cqn;

public interface CqnSearchPredicate extends CqnPredicate {
}
