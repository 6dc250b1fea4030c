/*
 * Typed value that is also a CQN literal; it adds no members.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnLiteral;

public interface Literal<T> extends Value<T>, CqnLiteral<T> {

}
