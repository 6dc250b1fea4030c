/*
 * Transformation holding a long top count; accept routes it to the visitor's top overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;

@Beta
public interface CqnTopTransformation extends CqnTransformation {

	long top();

	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}

}
