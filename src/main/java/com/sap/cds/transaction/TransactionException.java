package com.sap.cds.transaction;

/**
 * A runtime exception indicating issues during transaction handling 
 */
public class TransactionException extends RuntimeException {	
	private static final long serialVersionUID = 1L;

	/**
	 * @param msg the detail message
	 * @param cause the cause of the exception
	 */
	public TransactionException(final String msg, final Exception cause) {
		// Takes Exception, not Throwable, so an Error cannot be passed as cause.
		super(msg, cause);
	}
	
	/**
	 * @param msg the detail message
	 */
	public TransactionException(final String msg) {
		super(msg);
	}	
}
