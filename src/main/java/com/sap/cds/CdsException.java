/*
 * Base unchecked exception of the package; each constructor hands its message and cause unchanged
 * to RuntimeException.
 */
package com.sap.cds;

public class CdsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CdsException(Throwable cause) {
		super(cause);
	}

	public CdsException(String message) {
		super(message);
	}

	public CdsException(String message, Throwable cause) {
		super(message, cause);
	}
}
