package com.sap.cds.ql.cqn;

public interface CqnConnectivePredicate extends CqnPredicate {

  enum Operator {
    AND, OR
  }
}
