/*
 * A result row: its map, plus the row type used to build a reference to this row from its key
 * values.
 */
package com.sap.cds.impl;

import com.sap.cds.Row;
import com.sap.cds.Struct;
import com.sap.cds.ql.CQL;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.reflect.CdsStructuredType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RowImpl extends CdsDataImpl implements Row {

	private final CdsStructuredType rowType;

	RowImpl(Map<String, Object> data, CdsStructuredType rowType) {
		super(data);
		this.rowType = rowType;
	}

	@Override
	public <T> T as(Class<T> type) {
		return Struct.access(this).as(type);
	}

	@Override
	public StructuredType<?> ref() {
		Map<String, Object> keys = new LinkedHashMap<>();
		// A key element that the row lacks goes into the filter as null, and the keys keep the
		// order that keyElements gives.
		rowType.keyElements().forEach(k -> keys.put(k.getName(), get(k.getName())));
		return CQL.to(List.of(CQL.refSegment(rowType.getQualifiedName(), CQL.matching(keys))));
	}
}
