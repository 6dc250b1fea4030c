/*
 * Marks a value as a parameter: isParameter answers true.
 */
package com.sap.cds.ql.cqn;

public interface CqnParameter extends CqnValue {

  @Override
  default boolean isParameter() {
    return true;
  }

  @Override
  default CqnParameter asParameter() {
    return this;
  }
}
