package com.sap.cds.transaction;

/**
 * Extends an unchecked exception, so callers need not declare or catch it.
 */
public class SystemException extends TransactionException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param msg Message containing the description of the exception.
	 * @param e Exception containing further exception information
	 */
	public SystemException(final String msg, final Exception e) {
		super(msg, e);
	}
}
