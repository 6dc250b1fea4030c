/*
 * Predicate that negates a single inner predicate.
 */
package com.sap.cds.ql.cqn;

public interface CqnNegation extends CqnPredicate {

  CqnPredicate predicate();

  @Override
  default void accept(CqnVisitor visitor) {
    // The inner predicate is visited before the negation itself, giving post-order traversal.
    predicate().accept(visitor);
    visitor.visit(this);
  }

}
