/*
 * Predicate that combines with others through and, or and not, and that can also be selected as a
 * value.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnPredicate;

public interface Predicate extends CqnPredicate, SelectableValue {

	Predicate and(CqnPredicate first, CqnPredicate... others);

	Predicate or(CqnPredicate first, CqnPredicate... others);

	Predicate not();
}
