/*
 * Transformation holding computed select-list items; accept passes itself as a compute
 * transformation so the visitor's matching overload runs.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnSelectListValue;

import java.util.List;

@Beta
public interface CqnComputeTransformation extends CqnTransformation {

	List<CqnSelectListValue> computedItems();
	
	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}
}
