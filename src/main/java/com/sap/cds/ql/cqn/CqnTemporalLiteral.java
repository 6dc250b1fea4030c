package com.sap.cds.ql.cqn;

public interface CqnTemporalLiteral<T> extends CqnLiteral<T> {
}
