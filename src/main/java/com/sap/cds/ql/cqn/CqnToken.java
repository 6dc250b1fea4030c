package com.sap.cds.ql.cqn;

/**
 * A node of a CQN statement.
 */
public interface CqnToken {

  void accept(CqnVisitor visitor);

  default boolean isSelect() {
    return false;
  }

  default CqnSelect asSelect() {
    throw new ClassCastException("Cannot cast to " + CqnSelect.class.getSimpleName());
  }
}
