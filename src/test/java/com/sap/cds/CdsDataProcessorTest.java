/*
 * Tests a processor that walks entity data against its definition. Element-matching predicates
 * choose generators, converters and validators for each element, and the processor recurses into
 * associated maps and lists. Generators fill in missing values. Converters can rewrite a value,
 * return the ABSENT marker unchanged to leave an element unset, or return REMOVE to delete its
 * key. Validators run per mode, and a Result's rows can be processed through the row type it
 * carries.
 */
package com.sap.cds;

import static com.sap.cds.CdsDataProcessor.ABSENT;
import static org.junit.jupiter.api.Assertions.*;

import com.sap.cds.CdsDataProcessor.Mode;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.stubs.BookshopModel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CdsDataProcessorTest {

	/**
	 * Bookshop Books entity from the stub model; every test here processes data against it, so its
	 * elements and keys fix the expected outputs.
	 */
	private final CdsEntity books = BookshopModel.bookshop().getEntity("bookshop.Books");

	/**
	 * Pairs the arguments as key, value, key, value; an odd count fails at kv[i + 1], and a
	 * non-String key fails the cast.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	void convertsGeneratesAndValidatesNestedBooks() {
		// The nested author map and the chapters list make the processor recurse into association
		// targets; the second chapter deliberately has no title.
		Map<String, Object> book = map("ID", 1, "title", "emma", "author", map("ID", 7, "name", "jane"),
				"chapters", List.of(map("ID", 1, "title", "one"), map("ID", 2)));
		List<String> seen = new ArrayList<>();
		// Stock is missing from the data, so the generator supplies 0 on insert. The title
		// converter passes ABSENT through, so a missing title stays missing. The validator records
		// each key with its navigation element name, except at the root.
		CdsDataProcessor.create()
				.addGenerator((p, e, t) -> e.getName().equals("stock"), (p, e, insert) -> insert ? 0 : null)
				.addConverter((p, e, t) -> e.getName().equals("title"),
						(p, e, v) -> v == ABSENT ? v : ((String) v).toUpperCase())
				.addValidator((p, e, t) -> e.isKey(), (p, e, v) -> seen.add(
						(p.parent() == null ? "" : p.element().getName() + " ") + p.type().getQualifiedName() + "=" + v))
				.process(book, books);
		// Only present titles are upper-cased, and stock appears with the generated 0 while the
		// rest is untouched.
		assertEquals(map("ID", 1, "title", "EMMA", "author", map("ID", 7, "name", "jane"), "chapters",
				List.of(map("ID", 1, "title", "ONE"), map("ID", 2)), "stock", 0), book);
		// Keys are validated root first, then the author, then each chapter in list order.
		assertEquals(List.of("bookshop.Books=1", "author bookshop.Authors=7", "chapters bookshop.Chapters=1",
				"chapters bookshop.Chapters=2"), seen);
	}

	@Test
	void removeDropsKeyAndAbsentSetsNothing() {
		Map<String, Object> book = map("ID", 1, "title", "emma", "price", null);
		// The generator answers ABSENT everywhere, so nothing is added. Every non-key value gets
		// REMOVE, which deletes title and also the null price.
		CdsDataProcessor.create().addGenerator((p, e, t) -> true, (p, e, insert) -> ABSENT)
				.addConverter((p, e, t) -> !e.isKey(), (p, e, v) -> v == ABSENT ? v : CdsDataProcessor.Converter.REMOVE)
				.process(book, books);
		assertEquals(map("ID", 1), book);
	}

	@Test
	void eachModeSelectsItsValues() {
		// For input {ID:1, title:null}: DECLARED visits every element in declaration order,
		// CONTAINS only keys present in the map, NOT_NULL only non-null values, and NULL both null
		// and missing ones.
		Map<Mode, String> expected = Map.of(Mode.DECLARED, "ID title stock price publishedAt createdAt author chapters",
				Mode.CONTAINS, "ID title", Mode.NOT_NULL, "ID",
				Mode.NULL, "title stock price publishedAt createdAt author chapters");
		for (Mode mode : Mode.values()) {
			List<String> seen = new ArrayList<>();
			CdsDataProcessor.create().addValidator((p, e, t) -> true, (p, e, v) -> seen.add(e.getName()), mode)
					.process(map("ID", 1, "title", null), books);
			assertEquals(expected.get(mode), String.join(" ", seen), mode.name());
		}
	}

	@Test
	void resultRowsAreProcessedWithTheRowType() {
		// The converter finds the key through the row type set on the result, so 1 becomes 10 and
		// 2 becomes 20.
		Result result = ResultBuilder.selectedRows(List.of(Map.of("ID", 1), Map.of("ID", 2))).rowType(books).result();
		CdsDataProcessor.create().addConverter((p, e, t) -> e.isKey(), (p, e, v) -> (Integer) v * 10).process(result);
		assertEquals(List.of(10, 20), result.stream().map(r -> r.get("ID")).toList());
	}
}
