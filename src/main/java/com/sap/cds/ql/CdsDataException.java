/*
 * Unchecked exception for data errors in the query package, carrying a message and an optional
 * cause.
 */
package com.sap.cds.ql;

import com.sap.cds.CdsException;

public class CdsDataException extends CdsException {

	private static final long serialVersionUID = 1L;

	public CdsDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public CdsDataException(String message) {
		super(message);
	}
}
