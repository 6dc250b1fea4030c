package com.sap.cds;

import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsStructuredType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public abstract class ResultBuilder {

	/**
	 * Resolved once when the class loads; every static builder method starts from a new builder
	 * from this factory.
	 */
	private static final Factory factory = Cds4jServiceLoader.load(Factory.class);

	private static ResultBuilder create() {
		return factory.create();
	}

	/**
	 * Creates a result to mock a select statement.
	 *
	 * @param rows select result
	 * @return builder for creating a select result
	 */
	public static ResultBuilder selectedRows(List<? extends Map<String, ?>> rows) {
		// A select is a single batch, so the row count holds one entry, the list size: three rows
		// give {3}.
		return create().rows(rows).rowCount(new long[] { rows.size() });
	}

	/**
	 * Creates a result to mock an insert statement.
	 *
	 * @param rows inserted rows
	 * @return builder for creating an insert result
	 */
	public static ResultBuilder insertedRows(List<? extends Map<String, ?>> rows) {
		// An insert counts each row as its own batch of one: three rows give {1, 1, 1}, and an
		// empty list gives an empty array.
		long[] rowCount = new long[rows.size()];
		Arrays.fill(rowCount, 1);
		return create().rows(rows).rowCount(rowCount);
	}

	/**
	 * Creates a result to mock an update statement.
	 *
	 * @param updateCount number of updated rows
	 * @param updateData updated values
	 * @return builder for creating an update result
	 */
	public static ResultBuilder updatedRows(long updateCount, Map<String, ?> updateData) {
		return create().addUpdatedRows(updateCount, updateData);
	}

	/**
	 * Creates a result builder for batch updates.
	 * To add multiple update result rows add them and the respective update counts using the
	 * {@link #addUpdatedRows(long[], List)} method of the result builder.
	 *
	 * @return the batch result builder
	 */
	public static ResultBuilder batchUpdate() {
		// Starts with no rows and no counts; addUpdatedRows fills them in.
		return create();
	}

	/**
	 * Creates a result to mock the deletion of one or multiple entries.
	 *
	 * @param deleteCount number of entities to be deleted
	 * @return deleted rows
	 */
	public static ResultBuilder deletedRows(long deleteCount) {
		// A single delete count is stored as one batch: 5 gives {5}.
		return deletedRows(new long[] { deleteCount });
	}

	/**
	 * Creates a result to mock the deletion of one or more batches of entries.
	 * In contrast to {@link #deletedRows(long)} here, the delete count of each batch has to be handed over
	 * in order to achieve correct {@link Result#rowCount()} and {@link Result#rowCount(int)}.
	 *
	 * @param deleteCount number of entities to be deleted per batch
	 * @return deleted rows
	 */
	public static ResultBuilder deletedRows(int[] deleteCount) {
		// Widens each count to long, so {2, 3} becomes {2L, 3L}, one entry per batch.
		return create().rowCount(longArray(deleteCount));
	}

	/**
	 * Creates a result to mock the deletion of one or more batches of entries.
	 * In contrast to {@link #deletedRows(long)} here, the delete count of each batch has to be handed over
	 * in order to achieve correct {@link Result#rowCount()} and {@link Result#rowCount(int)}.
	 *
	 * @param deleteCount number of entities to be deleted per batch
	 * @return deleted rows
	 */
	public static ResultBuilder deletedRows(long[] deleteCount) {
		return create().rowCount(deleteCount);
	}

	public abstract ResultBuilder entity(CdsEntity entity);

	public abstract ResultBuilder rowType(CdsStructuredType rowType);

	public abstract ResultBuilder inlineCount(long count);

	/**
	 * Adds a row that has been updated by an update statement without returning the updated values.
	 *
	 * @param updateCount number of rows this update would affect
	 * @param updateData object representing the updated row
	 * @return builder for creating an update result
	 */
	public abstract ResultBuilder addUpdatedRows(long updateCount, Map<String, ?> updateData);

	/**
	 * Adds multiple rows that have been updated by multiple update statements without returning the updated values.
	 *
	 * @param updateCounts number of rows this update would affect
	 * @param rows objects representing the updated rows
	 * @return builder for creating an update result
	 */
	public abstract ResultBuilder addUpdatedRows(long[] updateCounts, List<? extends Map<String, ?>> rows);

	public abstract Result result();

	protected abstract ResultBuilder rows(Stream<? extends Map<String, ?>> rows);

	/**
	 * Hands the list to the stream overload, which is the method subclasses must implement.
	 */
	protected ResultBuilder rows(java.util.List<? extends Map<String, ?>> rows) {
		return rows(rows.stream());
	}

	/**
	 * Holds one count per batch; Result.rowCount(int) reads a single entry of this array.
	 */
	protected abstract ResultBuilder rowCount(long[] rowCount);

	private static long[] longArray(int[] updateCount) {
		return Arrays.stream(updateCount).asLongStream().toArray();
	}

	public interface Factory {
		ResultBuilder create();
	}

}
