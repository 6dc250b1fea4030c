/*
 * An immutable result over a fixed list of rows. It offers typed views through each row's as and
 * keeps the update counts per batch.
 */
package com.sap.cds.impl;

import com.sap.cds.Result;
import com.sap.cds.Row;
import com.sap.cds.ql.CdsDataException;
import com.sap.cds.reflect.CdsStructuredType;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.LongStream;
import java.util.stream.Stream;

record ResultImpl(List<Row> list, CdsStructuredType rowType, long[] rowCounts, long inlineCount) implements Result {

	@Override
	public Iterator<Row> iterator() {
		return list.iterator();
	}

	@Override
	public Row single() {
		// Both zero rows and several rows fail here. first is the variant that accepts an empty
		// result.
		if (list.size() != 1) {
			throw new CdsDataException("Expected exactly one row, the result has " + list.size());
		}
		return list.get(0);
	}

	@Override
	public <T> T single(Class<T> type) {
		return single().as(type);
	}

	@Override
	public Optional<Row> first() {
		return list.stream().findFirst();
	}

	@Override
	public <T> Optional<T> first(Class<T> type) {
		return first().map(r -> r.as(type));
	}

	@Override
	public Stream<Row> stream() {
		return list.stream();
	}

	@Override
	public <T> Stream<T> streamOf(Class<T> type) {
		return stream().map(r -> r.as(type));
	}

	@Override
	public <T> List<T> listOf(Class<T> type) {
		return streamOf(type).toList();
	}

	@Override
	public long rowCount() {
		// The sum over all batches, so counts {1, 2, 3} give 6; with no counts the result is zero.
		return LongStream.of(rowCounts).sum();
	}

	@Override
	public long rowCount(int batch) {
		// batch is an index into the counts, and any value outside 0 to batchCount() - 1 throws
		// ArrayIndexOutOfBoundsException.
		return rowCounts[batch];
	}

	@Override
	public int batchCount() {
		return rowCounts.length;
	}

	@Override
	public String toJson() {
		return CdsDataImpl.json(list);
	}
}
