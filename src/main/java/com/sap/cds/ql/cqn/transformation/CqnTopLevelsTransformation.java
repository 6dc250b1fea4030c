/*
 * Hierarchy transformation holding a level count and a map from keys to level counts; accept calls
 * the visitor's topLevels overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;

import java.util.Map;

@Beta
public interface CqnTopLevelsTransformation extends CqnHierarchyTransformation {

	long levels();

	Map<Object, Long> expandLevels();

	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}

}
