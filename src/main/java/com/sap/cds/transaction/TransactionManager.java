package com.sap.cds.transaction;

/**
 * Provides manual transaction handling.
 */
public interface TransactionManager {
	
	/**
	 * @return {@code true} if the transaction is still active, otherwise {@code false}.
	 */
	public abstract boolean isActive();
	
	/**
	 * Signals the transaction to fail on commit.
	 */
	public abstract void setRollbackOnly();
	
}
