package com.sap.cds.ql.cqn;

public interface CqnPlain extends CqnValue {
}
