/*
 * Unchecked exception for data store failures, carrying a message and an optional cause.
 */
package com.sap.cds;

public class CdsDataStoreException extends CdsException {

	private static final long serialVersionUID = 1L;

	public CdsDataStoreException(String message, Throwable cause) {
		super(message, cause);
	}

	public CdsDataStoreException(String message) {
		super(message);
	}
}
