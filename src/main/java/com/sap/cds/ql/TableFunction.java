package com.sap.cds.ql;

/**
 * A function that gives a table, usable as the source of a select.
 */
public interface TableFunction<T> extends Source<StructuredType<?>> {
}
