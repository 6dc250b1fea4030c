/*
 * Subquery used as a single value of type T; marked Beta.
 */
package com.sap.cds.ql;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnScalarSubquery;

@Beta
public interface ScalarSubquery<T> extends Value<T>, CqnScalarSubquery {

}
