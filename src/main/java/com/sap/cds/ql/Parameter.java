/*
 * Named value placeholder of type T, as created by support().param(name).
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnParameter;

public interface Parameter<T> extends Value<T>, CqnParameter {

}
