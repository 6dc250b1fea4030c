package com.sap.cds.ql;

/**
 * A function call that gives a truth value, usable as a predicate.
 */
public interface BooleanFunction extends Predicate {
}
