package com.sap.cds.ql.cqn;

/**
 * The number of rows to return and to skip.
 */
public interface CqnLimit {

  /**
   * Up to top rows are returned, after skip rows are passed over.
   */
  long top();

  long skip();
}
