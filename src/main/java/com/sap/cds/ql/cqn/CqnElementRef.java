package com.sap.cds.ql.cqn;

/**
 * A reference to an element, usable as a value and as a select list item.
 */
public interface CqnElementRef extends CqnReference, CqnValue, CqnSelectListItem {

  @Override
  default boolean isRef() {
    return true;
  }

  @Override
  default CqnElementRef asRef() {
    return this;
  }

  @Override
  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }
}
