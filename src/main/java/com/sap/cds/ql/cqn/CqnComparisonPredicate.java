package com.sap.cds.ql.cqn;

public interface CqnComparisonPredicate extends CqnPredicate {

  enum Operator {
    EQ, NE, GT, GE, LT, LE, IS, IS_NOT
  }
}
