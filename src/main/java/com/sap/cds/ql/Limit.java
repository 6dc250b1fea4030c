/*
 * Row limit builder; limit(rows) delegates to limit(rows, 0), so the offset defaults to zero.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnLimit;

public interface Limit extends CqnLimit {

	default Limit limit(long rows) {
		return limit(rows, 0);
	}

	Limit limit(long rows, long offset);
}
