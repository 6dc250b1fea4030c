/*
 * Exception extending CdsException with the same two constructors as the syntax exception: a
 * message alone, or a message with its cause.
 */
package com.sap.cds.ql.cqn;

import com.sap.cds.CdsException;

public class CqnValidationException extends CdsException {

  private static final long serialVersionUID = 1L;

  public CqnValidationException(String message) {
    super(message);
  }

  public CqnValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
