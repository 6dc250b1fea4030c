/*
 * Fluent builder for a reference segment that sets its id and filter predicate.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference;

public interface RefSegment extends CqnReference.Segment {

	RefSegment id(String id);

	RefSegment filter(CqnPredicate predicate);
}
