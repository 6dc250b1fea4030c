/*
 * The base of CQN nodes: each accepts a visitor and can be written as JSON. By default a node is
 * no select, and asSelect throws ClassCastException.
 */
package com.sap.cds.ql.cqn;

import com.sap.cds.JSONizable;

/**
 * A node of a CQN statement.
 */
public interface CqnToken extends JSONizable {

  void accept(CqnVisitor visitor);

  default boolean isSelect() {
    return false;
  }

  default CqnSelect asSelect() {
    throw new ClassCastException("Cannot cast to " + CqnSelect.class.getSimpleName());
  }
}
