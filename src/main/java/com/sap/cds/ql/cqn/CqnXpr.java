package com.sap.cds.ql.cqn;

/**
 * A predicate given as a sequence of tokens.
 */
public interface CqnXpr extends CqnPredicate {
}
