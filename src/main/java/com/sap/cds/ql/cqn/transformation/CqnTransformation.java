package com.sap.cds.ql.cqn.transformation;

/**
 * A step of a transformation pipeline.
 */
public interface CqnTransformation {

	/**
	 * Hands this step to the visitor, which handles each kind of step.
	 */
	void accept(CqnTransformationVisitor visitor);
}
