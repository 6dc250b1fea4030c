package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnStatement;

/**
 * A statement built with this API; S is the statement type its fluent methods return.
 */
public interface Statement<S> extends CqnStatement {
}
