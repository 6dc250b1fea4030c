package com.sap.cds.ql.cqn;

public interface CqnFunc extends CqnValue {
}
