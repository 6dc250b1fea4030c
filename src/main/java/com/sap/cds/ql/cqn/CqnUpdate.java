package com.sap.cds.ql.cqn;

public interface CqnUpdate extends CqnFilterableStatement {
}
