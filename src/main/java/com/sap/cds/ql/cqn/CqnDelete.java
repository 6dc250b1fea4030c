/*
 * A delete statement, narrowed by its where clause.
 */
package com.sap.cds.ql.cqn;

public interface CqnDelete extends CqnFilterableStatement {
}
