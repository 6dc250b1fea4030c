package com.sap.cds.ql.cqn;

/**
 * A segment of a reference, resolved against a model.
 */
public interface ResolvedSegment {
}
