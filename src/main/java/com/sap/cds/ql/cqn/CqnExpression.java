package com.sap.cds.ql.cqn;

public interface CqnExpression extends CqnValue {
}
