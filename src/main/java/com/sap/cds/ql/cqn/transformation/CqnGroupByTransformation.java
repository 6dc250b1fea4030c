/*
 * Group-by transformation over element-reference dimensions; accept routes it to the visitor's
 * groupBy overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnElementRef;

import java.util.List;

@Beta
public interface CqnGroupByTransformation extends CqnTransformation {

	List<CqnElementRef> dimensions();
	
	/**
	 * Defaults to an immutable empty list when there are no nested steps.
	 */
	default List<CqnTransformation> transformations() {
		return List.of();
	}
	
	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}
}
