package com.sap.cds.ql.cqn;

public interface CqnParameter extends CqnValue {
}
