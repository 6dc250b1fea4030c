/*
 * Fluent builder for a CdsDataStoreConnector: each setter returns the builder, so a data source or
 * connection supplier and a configuration are chained before build.
 */
package com.sap.cds.connector;

import com.google.common.annotations.Beta;
import com.sap.cds.CdsDataStoreConnector;
import com.sap.cds.DataStoreConfiguration;

import java.sql.Connection;
import java.util.function.Supplier;

import javax.sql.DataSource;

@Beta
public interface CdsDataStoreConnectorBuilder {

    CdsDataStoreConnectorBuilder datasource(DataSource dataSource);

    CdsDataStoreConnectorBuilder connection(Supplier<Connection> connectionSupplier);

    CdsDataStoreConnectorBuilder config(DataStoreConfiguration config);

    CdsDataStoreConnector build();

}
