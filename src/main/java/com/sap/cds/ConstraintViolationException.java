/*
 * Deprecated exception that passes its message and cause unchanged to CdsException.
 */
package com.sap.cds;

@Deprecated
public class ConstraintViolationException extends CdsException {

	private static final long serialVersionUID = 1L;

	public ConstraintViolationException(String message, Exception cause) {
		super(message, cause);
	}
}
