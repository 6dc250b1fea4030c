/*
 * Visitor with one overload per transformation type, and each step's accept picks the overload for
 * its own type. Each default either does nothing or widens the argument to a more general
 * overload, so implementers override only the cases they handle.
 */
package com.sap.cds.ql.cqn.transformation;

import com.google.common.annotations.Beta;

@Beta
public interface CqnTransformationVisitor {

	default void visit(CqnAggregateTransformation aggregate) {
	}

	default void visit(CqnAncestorsTransformation ancestors) {
		// The widening cast picks the subset overload, so a visitor that overrides only the
		// hierarchy overload still receives ancestors.
		visit((CqnHierarchySubsetTransformation) ancestors);
	}

	default void visit(CqnComputeTransformation compute) {
	}

	default void visit(CqnCustomTransformation custom) {
	}

	default void visit(CqnDescendantsTransformation descendants) {
		visit((CqnHierarchySubsetTransformation) descendants);
	}

	default void visit(CqnFilterTransformation filter) {
	}

	default void visit(CqnGroupByTransformation groupBy) {
	}

	default void visit(CqnOrderByTransformation orderBy) {
	}

	default void visit(CqnSearchTransformation search) {
	}

	default void visit(CqnTopTransformation top) {
	}

	default void visit(CqnSkipTransformation skip) {
	}

	/**
	 * Top-levels does not widen to the hierarchy overload.
	 */
	default void visit(CqnTopLevelsTransformation topLevels) {
	}

	default void visit(CqnHierarchySubsetTransformation hierarchySubset) {
		visit((CqnHierarchyTransformation) hierarchySubset);
	}

	default void visit(CqnHierarchyTransformation hierarchy) {
	}
}
