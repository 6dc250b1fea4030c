package com.sap.cds.ql;

/**
 * A function call evaluated over a window of rows.
 */
public interface WindowFunctionCall<T> extends Value<T> {
}
