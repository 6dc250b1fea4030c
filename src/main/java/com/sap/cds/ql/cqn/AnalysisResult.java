package com.sap.cds.ql.cqn;

import com.sap.cds.reflect.CdsEntity;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterable over the resolved segments of an analyzed reference. reverse() yields the same segments
 * starting from the last one.
 */
public interface AnalysisResult extends Iterable<ResolvedSegment> {

  @Override
  Iterator<ResolvedSegment> iterator();

  /**
   * Return the {@link ResolvedSegment resolved segments} in reverse order
   *
   * @return the reverse iterator
   * @see #iterator()
   */
  Iterator<ResolvedSegment> reverse();

  /**
   * Returns the entity keys from the last iteration step
   *
   * @return map of entity keys or empty map if no key exists
   */
  Map<String, Object> targetKeys();

  /**
   * Returns the entity definition from the last iteration step
   *
   * @return the entity definition
   */
  CdsEntity targetEntity();
}
