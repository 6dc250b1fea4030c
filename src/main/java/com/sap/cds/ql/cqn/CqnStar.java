/*
 * Holds the one shared star column, which is written to JSON as the string "*".
 */
package com.sap.cds.ql.cqn;

/**
 * Selects all elements.
 */
public interface CqnStar extends CqnSelectListItem {

  CqnStar STAR = new CqnStar() {
    @Override
    public String displayName() {
      return "*";
    }

    @Override
    public String toJson() {
      return "\"*\"";
    }

    @Override
    public void accept(CqnVisitor visitor) {
      visitor.visit(this);
    }
  };

  /**
   * Always returns the same instance, so comparing by identity with STAR works.
   */
  static CqnStar star() {
    return STAR;
  }
}
