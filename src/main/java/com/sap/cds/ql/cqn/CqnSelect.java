package com.sap.cds.ql.cqn;

public interface CqnSelect extends CqnFilterableStatement, CqnSource {

  @Override
  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }
}
