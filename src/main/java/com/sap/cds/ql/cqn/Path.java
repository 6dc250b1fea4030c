package com.sap.cds.ql.cqn;

import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsStructuredType;

import java.util.Map;

/**
 * Where in the data a data processor is.
 */
public interface Path {

  // null at the root of the data
  Path parent();

  // the element of the parent that led here, null at the root
  CdsElement element();

  CdsStructuredType type();

  /**
   * The map at this level; the processor writes generated and converted values into it.
   */
  Map<String, Object> data();
}
