package com.sap.cds;

/**
 * Configuration of a data store connector; handed in by the runtime that uses this library.
 */
public interface DataStoreConfiguration {
}
