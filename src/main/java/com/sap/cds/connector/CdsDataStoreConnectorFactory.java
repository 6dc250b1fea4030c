/*
 * Creates a connector builder bound to a given CDS model and transaction manager.
 */
package com.sap.cds.connector;

import com.sap.cds.reflect.CdsModel;
import com.sap.cds.transaction.TransactionManager;

public interface CdsDataStoreConnectorFactory {

    CdsDataStoreConnectorBuilder create(CdsModel model, TransactionManager transactionManager);

}
