package com.sap.cds.ql;

/**
 * What a statement selects from; its type resolves the element paths of the statement's lambdas.
 */
public interface Source<T> {

	T getType();
}
