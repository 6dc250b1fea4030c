package com.sap.cds;

import com.sap.cds.reflect.CdsStructuredType;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The <code>Result</code> of a {@link com.sap.cds.ql.cqn.CqnStatement} so it can be represented as <code>Objects</code> using
 * {@link #single(Class)} or {@link #listOf(Class)}.
 *
 * <p>
 * For more mass data accessing it also offers {@link #stream()} and {@link #streamOf(Class)} which can be used to
 * read a result in a streaming fashion.
 */
public interface Result extends Iterable<Row>, JSONizable {

	/**
	 * Returns the only row of the result.
	 */
	Row single();

	<T> T single(Class<T> type);

	/**
	 * Returns the first row, or empty when the result has no rows.
	 */
	Optional<Row> first();

	<T> Optional<T> first(Class<T> type);

	Stream<Row> stream();

	<T> Stream<T> streamOf(Class<T> type);

	List<Row> list();

	<T> List<T> listOf(Class<T> type);

	CdsStructuredType rowType();

	long rowCount();

	/**
	 * Returns the row count of a single batch, as set per batch through ResultBuilder.rowCount.
	 */
	long rowCount(int batch);

	int batchCount();

	long inlineCount();

}
