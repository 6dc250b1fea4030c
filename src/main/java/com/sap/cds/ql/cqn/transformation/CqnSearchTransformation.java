/*
 * Transformation wrapping a search predicate; accept routes it to the visitor's search overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnPredicate;

@Beta
public interface CqnSearchTransformation extends CqnTransformation {

	CqnPredicate search();

	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}

}
