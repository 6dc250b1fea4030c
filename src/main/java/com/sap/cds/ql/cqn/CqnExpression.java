/*
 * Marks a value as an expression: isExpression answers true.
 */
package com.sap.cds.ql.cqn;

public interface CqnExpression extends CqnValue {

  @Override
  default boolean isExpression() {
    return true;
  }

  @Override
  default CqnExpression asExpression() {
    return this;
  }
}
