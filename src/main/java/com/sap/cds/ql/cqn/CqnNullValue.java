package com.sap.cds.ql.cqn;

/**
 * Represents a {@code null} value in a CQN query.
 */
public interface CqnNullValue extends CqnValue {

  /**
   * Overrides both the test and the cast, so isNullValue() and asNullValue() agree.
   */
  @Override
  default boolean isNullValue() {
    return true;
  }

  @Override
  default CqnNullValue asNullValue() {
    return this;
  }


  @Override
  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }
}
