/*
 * Transformation holding an ordered list of sort specifications; accept routes it to the visitor's
 * orderBy overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnSortSpecification;

import java.util.List;

@Beta
public interface CqnOrderByTransformation extends CqnTransformation {

	List<CqnSortSpecification> orderBy();

	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}

}
