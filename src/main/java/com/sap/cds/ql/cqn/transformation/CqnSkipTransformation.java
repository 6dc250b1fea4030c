/*
 * Transformation holding a long skip count; accept routes it to the visitor's skip overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;

@Beta
public interface CqnSkipTransformation extends CqnTransformation {

	long skip();

	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}

}
