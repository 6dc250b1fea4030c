/*
 * An expression that combines values with one of four arithmetic operators.
 */
package com.sap.cds.ql.cqn;

public interface CqnArithmeticExpression extends CqnExpression {

  enum Operator {
    PLUS, MINUS, TIMES, DIVIDED_BY
  }
}
