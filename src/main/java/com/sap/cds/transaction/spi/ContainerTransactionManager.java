package com.sap.cds.transaction.spi;

import com.sap.cds.transaction.TransactionManager;

/**
 * Extended transaction manager that provides methods for manual begin, commit and rollback operations.
 */
public interface ContainerTransactionManager extends TransactionManager {
	
	/**
	 * Begins the transaction.
	 */
	public abstract void begin();
	
	/**
	 * Commits the transaction.
	 */
	public abstract void commit();
	
	/**
	 * Rolls back the transaction.
	 */
	public abstract void rollback();

	/**
	 * @return {@code true} if the transaction is marked for rollback only, otherwise {@code false}.
	 */
    boolean isRollbackOnly();

}
