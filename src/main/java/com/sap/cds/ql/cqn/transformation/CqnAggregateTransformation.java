/*
 * Transformation carrying aggregate select-list expressions; overriding accept makes `this`
 * statically typed so the visitor's aggregate overload is chosen.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnSelectListValue;

import java.util.List;

@Beta
public interface CqnAggregateTransformation extends CqnTransformation {

	List<CqnSelectListValue> aggregateExpressions();
	
	
	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}
}
