/*
 * Collects rows, per-batch update counts, a row type and an inline count, then turns them into a
 * result whose rows wrap copies of the maps together with the row type.
 */
package com.sap.cds.impl;

import com.sap.cds.Result;
import com.sap.cds.ResultBuilder;
import com.sap.cds.Row;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsStructuredType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

final class ResultBuilderImpl extends ResultBuilder {

	private final List<Map<String, ?>> rows = new ArrayList<>();
	/**
	 * Holds one count per batch. Each addUpdatedRows call appends its counts after the earlier
	 * ones, so {1} followed by {2, 3} gives {1, 2, 3}.
	 */
	private long[] rowCount = {};
	private CdsStructuredType rowType;
	private long inlineCount = -1; // not requested

	@Override
	public ResultBuilder entity(CdsEntity entity) {
		return rowType(entity);
	}

	@Override
	public ResultBuilder rowType(CdsStructuredType rowType) {
		this.rowType = rowType;
		return this;
	}

	@Override
	public ResultBuilder inlineCount(long count) {
		inlineCount = count;
		return this;
	}

	@Override
	public ResultBuilder addUpdatedRows(long updateCount, Map<String, ?> updateData) {
		return addUpdatedRows(new long[] { updateCount }, List.of(updateData));
	}

	@Override
	public ResultBuilder addUpdatedRows(long[] updateCounts, List<? extends Map<String, ?>> rows) {
		rowCount = LongStream.concat(Arrays.stream(rowCount), Arrays.stream(updateCounts)).toArray();
		return rows(rows);
	}

	@Override
	public Result result() {
		// Only the top-level entries of each row are copied, so keys later added to the caller's
		// maps do not appear. Rows added after this call are not in this result.
		List<Row> list = rows.stream().<Row>map(r -> new RowImpl(new LinkedHashMap<>(r), rowType)).toList();
		return new ResultImpl(list, rowType, rowCount, inlineCount);
	}

	@Override
	protected ResultBuilder rows(Stream<? extends Map<String, ?>> rows) {
		rows.forEach(this.rows::add);
		return this;
	}

	@Override
	protected ResultBuilder rowCount(long[] rowCount) {
		// Replaces the counts collected so far instead of appending to them.
		this.rowCount = rowCount;
		return this;
	}
}
