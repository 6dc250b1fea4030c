/*
 * Predicate, also a function, over a value and a term, with START, ANY or END position.
 */
package com.sap.cds.ql.cqn;

public interface CqnContainmentTest extends CqnPredicate, CqnFunc {

  enum Position {
    START, ANY, END
  }

  CqnValue value();

  CqnValue term();

  @Override
  void accept(CqnVisitor visitor);
}
