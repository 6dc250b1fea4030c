/*
 * A comparison of a left value with a right value. Each operator carries its textual symbol, such
 * as "<>" for NE.
 */
package com.sap.cds.ql.cqn;

public interface CqnComparisonPredicate extends CqnPredicate {

  enum Operator {
    EQ("="), NE("<>"), GT(">"), GE(">="), LT("<"), LE("<="), IS("is"), IS_NOT("is not");

    public final String symbol;

    Operator(String symbol) {
      this.symbol = symbol;
    }
  }

  CqnValue left();

  Operator operator();

  CqnValue right();
}
