/*
 * Exception extending CdsException, built from a message alone or from a message together with the
 * cause behind it.
 */
package com.sap.cds.ql.cqn;

import com.sap.cds.CdsException;

public class CqnSyntaxException extends CdsException {

  private static final long serialVersionUID = 1L;

  public CqnSyntaxException(String message, Throwable cause) {
    super(message, cause);
  }

  public CqnSyntaxException(String message) {
    super(message);
  }
}
