package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnPredicate;

/**
 * A case expression that can take a further condition.
 */
public interface Then {

	When when(CqnPredicate condition);
}
