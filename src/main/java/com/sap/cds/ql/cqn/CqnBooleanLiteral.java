/*
 * Boolean literal that dispatches to the visitor's boolean overload and answers true to isBoolean.
 */
package com.sap.cds.ql.cqn;

public interface CqnBooleanLiteral extends CqnLiteral<Boolean> {
  @Override
  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  default boolean isBoolean() {
    return true;
  }
}
