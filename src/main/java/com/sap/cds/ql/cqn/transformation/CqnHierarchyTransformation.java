/*
 * Base for hierarchy transformations, exposing the hierarchy's structured-type reference, its
 * qualifier and the node element reference.
 */
package com.sap.cds.ql.cqn.transformation;

import com.sap.cds.ql.cqn.CqnElementRef;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;

public interface CqnHierarchyTransformation extends CqnTransformation {

	CqnStructuredTypeRef hierarchyReference();

	String hierarchyQualifier();

	CqnElementRef nodeProperty();

}
