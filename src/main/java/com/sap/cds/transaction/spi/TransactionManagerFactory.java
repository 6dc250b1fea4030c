package com.sap.cds.transaction.spi;

import java.sql.Connection;
import java.util.function.Supplier;

/**
 * Provides the container specific transaction handling to the runtime. 
 *
 * @param <DS> type of data source.
 */
public interface TransactionManagerFactory<DS> {
	
	/**
	 * Returns the transaction manager of the container.
	 * @return the container transaction manager
	 */
	public ContainerTransactionManager getTransactionManger();
	
	/**
	 * Returns a connection supplier for the data source.
	 * @return the connection supplier
	 */
	public Supplier<Connection> getConnectionSupplier();	
}
