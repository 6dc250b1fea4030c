/*
 * Boolean literal that also acts as a predicate, with visitors dispatched through the
 * CqnBooleanLiteral accept.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnBooleanLiteral;
import com.sap.cds.ql.cqn.CqnVisitor;

public interface BooleanValue extends CqnBooleanLiteral, Literal<Boolean>, Predicate {

  @Override
  default void accept(CqnVisitor visitor) {
    CqnBooleanLiteral.super.accept(visitor);
  }

}
