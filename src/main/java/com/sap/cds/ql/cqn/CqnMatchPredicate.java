/*
 * A predicate whose quantifier asks for any match or for all matches.
 */
package com.sap.cds.ql.cqn;

public interface CqnMatchPredicate extends CqnPredicate {

  enum Quantifier {
    ANY, ALL
  }
}
