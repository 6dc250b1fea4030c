package com.sap.cds;

/**
 * Thrown if the operation of acquiring locks runs into a timeout.
 */
public class CdsLockTimeoutException extends CdsException {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept so the underlying failure stays visible.
	 */
	public CdsLockTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
