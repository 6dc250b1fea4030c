package com.sap.cds.ql.cqn;

/**
 * A vector value, as used by the vector functions.
 */
public interface CqnVector extends CqnValue {

  enum TextType {
    DOCUMENT, QUERY
  }
}
