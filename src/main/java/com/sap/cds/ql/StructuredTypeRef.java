/*
 * The reference form of a structured-type path, as returned by asRef.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnStructuredTypeRef;

public interface StructuredTypeRef extends CqnStructuredTypeRef {
}
