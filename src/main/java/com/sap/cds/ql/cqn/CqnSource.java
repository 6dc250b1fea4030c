package com.sap.cds.ql.cqn;

/**
 * An input for CQL statements.
 */
public interface CqnSource {

  /**
   * There is no default traversal; each source defines its own.
   */
  void accept(CqnVisitor visitor);
}
