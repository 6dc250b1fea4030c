/*
 * Result record whose to(path) navigates relative to the row's own reference.
 */
package com.sap.cds;

import com.sap.cds.ql.StructuredType;

public interface Row extends CdsData {

	<T> T as(Class<T> type);

	StructuredType<?> ref();

	default StructuredType<?> to(String path) {
		return ref().to(path);
	}

}
