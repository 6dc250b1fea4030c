/*
 * String literal whose visit goes to the string overload and whose isString returns true.
 */
package com.sap.cds.ql.cqn;

public interface CqnStringLiteral extends CqnLiteral<String> {

  @Override
  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }


  @Override
  default boolean isString() {
    return true;
  }

}
