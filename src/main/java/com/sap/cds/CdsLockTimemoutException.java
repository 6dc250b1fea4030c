package com.sap.cds;

/**
 * Exception that is thrown if the operation of acquiring locks runs into a timeout.
 */
@Deprecated
public class CdsLockTimemoutException extends CdsLockTimeoutException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the {@link Exception} message.
	 * @param e The cause.
	 */
	public CdsLockTimemoutException(String message, Throwable e) {
		// Passes message and cause on unchanged, so callers catching CdsLockTimeoutException also
		// catch this deprecated subtype.
		super(message, e);
	}

}
