/*
 * An expression over strings whose only operator is concatenation.
 */
package com.sap.cds.ql.cqn;

public interface CqnStringExpression extends CqnExpression {

  enum Operator {
    CONCAT
  }
}
