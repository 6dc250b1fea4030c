/*
 * Adds nested transformations, a start distance and a keep-start flag to a hierarchy
 * transformation; the ancestors and descendants transformations extend it.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;

import java.util.List;

@Beta
public interface CqnHierarchySubsetTransformation extends CqnHierarchyTransformation {

	List<CqnTransformation> transformations();

	int distanceFromStart();

	boolean keepStart();

}
