package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnPredicate;

/**
 * A case expression that can take a further condition, or its value where no condition holds.
 */
public interface Then {

	/**
	 * Conditions and values alternate: each when needs a then before the next when or orElse.
	 */
	When when(CqnPredicate condition);

	<T> Value<T> orElse(Object value);
}
