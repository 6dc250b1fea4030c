package com.sap.cds.ql.cqn;

import java.util.Optional;

/**
 * Represents a reference to a structured type instance, including collections of instances in a CQN query.
 */
public interface CqnStructuredTypeRef extends CqnReference, CqnSource {

  Optional<String> alias();

  /**
   * Segments are visited in list order, and then the reference itself.
   */
  @Override
  default void accept(CqnVisitor visitor) {
    segments().forEach(s -> s.accept(visitor));
    visitor.visit(this);
  }

}
