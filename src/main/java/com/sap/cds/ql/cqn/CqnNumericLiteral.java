/*
 * Numeric literal typed by its Number subtype; visiting calls the numeric overload and isNumeric
 * returns true.
 */
package com.sap.cds.ql.cqn;

public interface CqnNumericLiteral<N extends Number> extends CqnLiteral<N> {
  @Override
  N value();

  @Override
  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  default boolean isNumeric() {
    return true;
  }

}
