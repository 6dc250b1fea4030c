/*
 * A subquery used where a single value is expected.
 */
package com.sap.cds.ql.cqn;

public interface CqnScalarSubquery extends CqnValue {
}
