/*
 * Descendants kind of hierarchy subset; accept hands the visitor this type's own overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;

@Beta
public interface CqnDescendantsTransformation extends CqnHierarchySubsetTransformation {

	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}

}
