package com.sap.cds;

/**
 * Connects a {@link CdsDataStore} to a database; the runtime that uses this library implements it.
 */
public interface CdsDataStoreConnector {
}
