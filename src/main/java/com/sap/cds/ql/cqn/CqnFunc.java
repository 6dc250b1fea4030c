/*
 * Marks a value as a function call: isFunction answers true.
 */
package com.sap.cds.ql.cqn;

public interface CqnFunc extends CqnValue {

  @Override
  default boolean isFunction() {
    return true;
  }

  @Override
  default CqnFunc asFunction() {
    return this;
  }
}
