/*
 * Creates CdsData, either as a new insertion-ordered map or as a wrapper whose reads and writes go
 * through to the given map.
 */
package com.sap.cds.impl;

import com.sap.cds.CdsData;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CdsDataFactory implements CdsData.Factory {

	@Override
	public CdsData create() {
		return new CdsDataImpl(new LinkedHashMap<>());
	}

	@Override
	public CdsData create(Map<String, Object> backingMap) {
		return new CdsDataImpl(backingMap);
	}
}
