package com.sap.cds.ql.cqn;

/**
 * A statement with a where clause.
 */
public interface CqnFilterableStatement extends CqnStatement {
}
