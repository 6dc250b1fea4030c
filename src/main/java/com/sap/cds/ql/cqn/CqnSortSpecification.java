package com.sap.cds.ql.cqn;

import com.sap.cds.JSONizable;

import java.util.Locale;

/**
 * Represents the sorting in a CQN query.
 */
public interface CqnSortSpecification extends JSONizable {

  /**
   * The order to sort by.
   */
  enum Order {
    ASC, DESC;

    /**
     * A fixed locale keeps the output the same whatever the JVM default locale is, e.g. ASC gives
     * "asc".
     */
    @Override
    public String toString() {
      return name().toLowerCase(Locale.US);
    }
  }


  /**
   * Returns the {@link CqnSelectListItem}.
   *
   * @return the {@link CqnSelectListItem}.
   */
  CqnSelectListItem item();

  /**
   * Returns the {@link Order}.
   *
   * @return the {@link Order}.
   */
  Order order();

  default void accept(CqnVisitor visitor) {
    visitor.visit(this);
  }
}
