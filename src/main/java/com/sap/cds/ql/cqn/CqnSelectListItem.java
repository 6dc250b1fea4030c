package com.sap.cds.ql.cqn;

/**
 * An item of the columns of a select.
 */
public interface CqnSelectListItem extends CqnToken {

  /**
   * The star item gives "*" here.
   */
  String displayName();
}
