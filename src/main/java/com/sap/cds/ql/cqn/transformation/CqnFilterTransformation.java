/*
 * Transformation wrapping a single filter predicate; accept routes it to the visitor's filter
 * overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnPredicate;

@Beta
public interface CqnFilterTransformation extends CqnTransformation {

	CqnPredicate filter();
	
	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}
}
