package com.sap.cds.ql.cqn;

/**
 * A condition in a where clause, a having clause or a filter.
 */
public interface CqnPredicate extends CqnToken {
}
