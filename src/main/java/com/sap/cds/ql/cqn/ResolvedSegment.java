package com.sap.cds.ql.cqn;

import com.sap.cds.reflect.CdsEntity;

import java.util.Map;

/**
 * A segment of a reference, resolved against a model.
 */
public interface ResolvedSegment {

  CqnReference.Segment segment();

  CdsEntity entity();

  /**
   * Key values taken from filters: literals as their values, parameters as they are; empty if
   * none.
   */
  Map<String, Object> keys();
}
