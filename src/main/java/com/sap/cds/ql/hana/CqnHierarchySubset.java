package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;

/**
 * The ancestors or descendants of the nodes of a hierarchy.
 */
@Beta
public interface CqnHierarchySubset extends CqnHierarchy {
}
