/*
 * A literal that answers isTemporal with true and is visited as a single node.
 */
package com.sap.cds.ql.cqn;

public interface CqnTemporalLiteral<T> extends CqnLiteral<T> {

  @Override
  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  default boolean isTemporal() {
    return true;
  }
}
