package com.sap.cds.ql.cqn;

import com.sap.cds.JSONizable;

import java.util.List;
import java.util.Optional;

/**
 * Represents a reference token in a CQN query.
 */
public interface CqnReference extends CqnToken {

  /**
   * Returns all segments of this reference.
   *
   * @return the segments.
   */
  List<Segment> segments();

  /**
   * Returns the head segment of this reference.
   *
   * @return the head segment.
   */
  default String firstSegment() {
    // Throws IndexOutOfBoundsException when segments() is empty.
    return segments().get(0).id();
  }

  /**
   * Returns the last segment of this reference.
   *
   * @return the last segment.
   */
  default String lastSegment() {
    // With a single segment, this returns the same id as firstSegment(). Throws
    // IndexOutOfBoundsException when segments() is empty.
    return segments().get(segments().size() - 1).id();
  }


  /**
   * One path step of a reference: an id plus an optional filter.
   */
  public interface Segment extends JSONizable {

    /**
     * Returns the optional filter of a segment.
     */
    Optional<CqnPredicate> filter();

    /**
     * Returns the id of this segment.
     */
    String id();

    /**
     * Sets the id of this segment.
     *
     * @param id the id of this segment.
     */
    @Deprecated
    void setId(String id);

    /**
     * Sets the filter condition of this segment.
     *
     * @param filter the filter predicate.
     */
    @Deprecated
    void setFilter(CqnPredicate filter);

    /**
     * Visits only the segment. Its filter predicate is not traversed by this default.
     */
    default void accept(CqnVisitor visitor) {
      visitor.visit(this);
    }

  }

}
