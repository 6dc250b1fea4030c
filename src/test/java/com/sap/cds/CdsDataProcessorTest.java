package com.sap.cds;

import static com.sap.cds.CdsDataProcessor.ABSENT;
import static org.junit.jupiter.api.Assertions.*;

import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.stubs.BookshopModel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CdsDataProcessorTest {

	private final CdsEntity books = BookshopModel.bookshop().getEntity("bookshop.Books");

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	void convertsGeneratesAndValidatesNestedBooks() {
		Map<String, Object> book = map("ID", 1, "title", "emma", "author", map("ID", 7, "name", "jane"),
				"chapters", List.of(map("ID", 1, "title", "one"), map("ID", 2)));
		List<String> seen = new ArrayList<>();
		CdsDataProcessor.create()
				.addGenerator((p, e, t) -> e.getName().equals("stock"), (p, e, insert) -> insert ? 0 : null)
				.addConverter((p, e, t) -> e.getName().equals("title"),
						(p, e, v) -> v == ABSENT ? v : ((String) v).toUpperCase())
				.addValidator((p, e, t) -> e.isKey(), (p, e, v) -> seen.add(
						(p.parent() == null ? "" : p.element().getName() + " ") + p.type().getQualifiedName() + "=" + v))
				.process(book, books);
		assertEquals(map("ID", 1, "title", "EMMA", "author", map("ID", 7, "name", "jane"), "chapters",
				List.of(map("ID", 1, "title", "ONE"), map("ID", 2)), "stock", 0), book);
		assertEquals(List.of("bookshop.Books=1", "author bookshop.Authors=7", "chapters bookshop.Chapters=1",
				"chapters bookshop.Chapters=2"), seen);
	}
}
