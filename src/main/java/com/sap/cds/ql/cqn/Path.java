package com.sap.cds.ql.cqn;

/**
 * Where in the data a data processor is.
 */
public interface Path {
}
