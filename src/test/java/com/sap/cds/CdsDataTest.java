/*
 * Tests CdsData over a plain map. Dotted paths write intermediate maps into the backing map, reads
 * of missing segments return false, null or a default instead of throwing, and toJson renders the
 * nested content.
 */
package com.sap.cds;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CdsDataTest {

	@Test
	void dottedPathsReadAndWriteNestedMaps() {
		Map<String, Object> map = new LinkedHashMap<>();
		CdsData data = CdsData.create(map);
		data.putPath("author.address.city", "Boston");
		data.put("born", LocalDate.of(1809, 1, 19));
		// putPath wrote through to the wrapped map, creating the author and address levels.
		assertEquals(Map.of("address", Map.of("city", "Boston")), map.get("author"));
		assertEquals("Boston", data.getPath("author.address.city"));
		assertTrue(data.containsPath("author.address"));
		// The name segment does not exist, so the lookup stops there without error.
		assertFalse(data.containsPath("author.name.first"));
		assertEquals("?", data.getPathOrDefault("author.name", "?"));
		assertTrue(data.<CdsData>forRemoval().isForRemoval());
		// LocalDate is rendered as an ISO date string.
		assertEquals("{\"author\":{\"address\":{\"city\":\"Boston\"}},\"born\":\"1809-01-19\"}", data.toJson());
	}

	@Test
	void putIfAbsentKeepsAndRemoveLeavesTheParent() {
		CdsData data = CdsData.create();
		data.putPath("a.b", 1);
		// An existing value wins: 1 is returned and kept, while the new path a.c yields null and
		// is stored.
		assertEquals(1, (int) data.putPathIfAbsent("a.b", 2));
		assertNull(data.putPathIfAbsent("a.c", 3));
		// removePath returns the removed value but keeps the now-smaller parent map a; a path with
		// no parent gives null.
		assertEquals(1, (int) data.removePath("a.b"));
		assertEquals(Map.of("a", Map.of("c", 3)), data);
		assertNull(data.removePath("x.y"));
	}
}
