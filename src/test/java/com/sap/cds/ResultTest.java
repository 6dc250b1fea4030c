/*
 * Tests Result objects made by ResultBuilder for selects, updates, deletes and inserts. It checks
 * row lists, per-batch and total row counts, the inline count, typed interface views of rows, JSON
 * output and a reference built from a row's entity keys.
 */
package com.sap.cds;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.cds.ql.CdsDataException;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ResultTest {

	/**
	 * Typed view used with first, streamOf, as and single; getTitle reads the row's title entry.
	 */
	interface Book {
		String getTitle();
	}

	@Test
	void selectResultGivesRowsCountsAndTypedRows() {
		List<Map<String, Object>> rows = List.of(Map.of("title", "Emma"), Map.of("title", "Dune"));
		// The inline count of 10 is independent of the two rows actually held.
		Result result = ResultBuilder.selectedRows(rows).inlineCount(10).result();
		assertEquals(rows, result.list());
		assertEquals(2, result.rowCount());
		// A select result counts as a single batch.
		assertEquals(1, result.batchCount());
		assertEquals(10, result.inlineCount());
		assertEquals("Emma", result.first(Book.class).get().getTitle());
		assertEquals(List.of("Emma", "Dune"), result.streamOf(Book.class).map(Book::getTitle).toList());
		assertEquals("[{\"title\":\"Emma\"},{\"title\":\"Dune\"}]", result.toJson());
		// single requires exactly one row, so two rows throw.
		assertThrows(CdsDataException.class, result::single);
	}

	@Test
	void updateBatchHasOneCountAndRowPerBatch() {
		// Each batch carries its own count: 2 and 0 from the array, then 1, giving three batches
		// whose counts sum to 3.
		Result result = ResultBuilder.batchUpdate()
				.addUpdatedRows(new long[] { 2, 0 }, List.of(Map.of("title", "A"), Map.of("title", "B")))
				.addUpdatedRows(1, Map.of("title", "C")).result();
		assertArrayEquals(new long[] { 2, 0, 1 }, new long[] { result.rowCount(0), result.rowCount(1), result.rowCount(2) });
		assertEquals(3, result.rowCount());
		assertEquals(3, result.batchCount());
		assertEquals("C", result.list().get(2).as(Book.class).getTitle());
		// -1 signals that no inline count was set.
		assertEquals(-1, result.inlineCount());
		// The count 5 does not add rows; the one map stays the single row.
		assertEquals("A", ResultBuilder.updatedRows(5, Map.of("title", "A")).result().single(Book.class).getTitle());
	}

	@Test
	void countsOfDeletesAndInserts() {
		// One batch per array entry: counts 2 and 3, total 5.
		Result deleted = ResultBuilder.deletedRows(new int[] { 2, 3 }).result();
		assertEquals(2, deleted.batchCount());
		assertEquals(3, deleted.rowCount(1));
		assertEquals(5, deleted.rowCount());
		assertEquals(4, ResultBuilder.deletedRows(4).result().rowCount(0));
		// Each inserted entry becomes its own batch with count 1; an empty list gives zero
		// batches.
		Result inserted = ResultBuilder.insertedRows(List.of(Map.of(), Map.of())).result();
		assertEquals(2, inserted.batchCount());
		assertEquals(1, inserted.rowCount(1));
		assertEquals(0, ResultBuilder.insertedRows(List.of()).result().batchCount());
	}

	@Test
	void rowRefNamesItsEntityAndKeys() {
		com.sap.cds.reflect.CdsEntity books = com.sap.cds.stubs.BookshopModel.bookshop().getEntity("bookshop.Books");
		// entity(books) sets the row type, so the reference can use the key ID=7 as a filter
		// before navigating to author.
		Row row = ResultBuilder.selectedRows(List.of(Map.of("ID", 7, "title", "Emma"))).entity(books).result().single();
		assertSame(books, ResultBuilder.selectedRows(List.of()).entity(books).result().rowType());
		assertEquals("{\"ref\":[{\"id\":\"bookshop.Books\",\"where\":[{\"ref\":[\"ID\"]},\"=\",{\"val\":7}]},\"author\"]}",
				row.to("author").asRef().toJson());
	}
}
