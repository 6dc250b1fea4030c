/*
 * Named custom transformation whose parameters are tokens keyed by name; accept dispatches to the
 * visitor's custom overload.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnToken;

import java.util.Map;

@Beta
public interface CqnCustomTransformation extends CqnTransformation {

	String name();

	Map<String, CqnToken> parameters();

	@Override
	default void accept(CqnTransformationVisitor visitor) {
		visitor.visit(this);
	}

}
