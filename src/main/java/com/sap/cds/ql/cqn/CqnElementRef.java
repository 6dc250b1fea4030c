package com.sap.cds.ql.cqn;

/**
 * A reference to an element, usable as a value and as a select list item.
 */
public interface CqnElementRef extends CqnReference, CqnValue, CqnSelectListItem {

  @Override
  default boolean isRef() {
    // Lets CqnValue checks find element references, as the analyzer does when looking for key
    // comparisons.
    return true;
  }

  @Override
  default CqnElementRef asRef() {
    return this;
  }

  /**
   * Segments are visited in list order, and then the reference itself.
   */
  @Override
  default void accept(CqnVisitor visitor) {
    segments().forEach(s -> s.accept(visitor));
    visitor.visit(this);
  }
}
