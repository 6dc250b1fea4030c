package com.sap.cds.ql.cqn;

public interface CqnStatement extends CQN {
  /**
   * Returns the target reference of the statement.
   *
   * @return the target reference.
   */
  CqnStructuredTypeRef ref();

  /**
   * Each statement type supplies its own traversal.
   */
  void accept(CqnVisitor visitor);
}
