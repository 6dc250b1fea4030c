/*
 * Marks a value as plain: isPlain answers true, and asPlain returns the value itself.
 */
package com.sap.cds.ql.cqn;

public interface CqnPlain extends CqnValue {

  @Override
  default boolean isPlain() {
    return true;
  }

  @Override
  default CqnPlain asPlain() {
    return this;
  }
}
