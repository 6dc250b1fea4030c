/*
 * Structured type that also reports, through getCdsDataClass, the CdsData class D it is linked to.
 */
package com.sap.cds.ql;

import com.sap.cds.CdsData;

public interface LinkedStructuredType<D extends CdsData, T extends StructuredType<T>> extends StructuredType<T> {

	Class<D> getCdsDataClass();

}
