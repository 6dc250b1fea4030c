/*
 * Joins a list of predicates with either and or or.
 */
package com.sap.cds.ql.cqn;

import java.util.List;

public interface CqnConnectivePredicate extends CqnPredicate {

  enum Operator {
    AND, OR
  }

  Operator operator();

  List<CqnPredicate> predicates();
}
