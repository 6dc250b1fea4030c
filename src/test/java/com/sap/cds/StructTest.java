/*
 * Tests interface views over maps made by Struct. Getters and setters read and write map keys,
 * @CdsName renames a key, and @CdsPath reaches into nested maps. Nested maps and lists come back
 * as views, and default methods run against the view. Read-only views reject writes at any depth
 * yet see later map changes, and a view that also extends CdsData gets its map methods.
 */
package com.sap.cds;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.cds.ql.CdsName;
import com.sap.cds.ql.CdsPath;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class StructTest {

	interface Author {
		String getName();

		void setName(String name);
	}

	/**
	 * A setter returning Book yields the same view, which allows chaining.
	 */
	interface Book {
		String getTitle();

		Book setTitle(String title);

		@CdsName("ID")
		Integer getId();

		@CdsPath("author.name")
		String getAuthorName();

		@CdsPath("author.name")
		void setAuthorName(String name);

		Author getAuthor();

		List<Author> getEditors();

		default String label() {
			return getTitle() + " by " + getAuthorName();
		}
	}

	/**
	 * Adding CdsData gives the typed view map and path methods such as put, getPath and
	 * forRemoval.
	 */
	interface BookData extends Book, CdsData {
	}

	@Test
	void viewsReadAndWriteTheMap() {
		// A mutable copy is needed because the writable view stores into it.
		Map<String, Object> map = new HashMap<>(Map.of("title", "Emma"));
		Book book = Struct.access(map).as(Book.class);
		assertEquals("Emma", book.getTitle());
		assertSame(book, book.setTitle("Persuasion"));
		assertEquals("Persuasion", map.get("title"));
		assertEquals("Dune", Struct.create(Book.class).setTitle("Dune").getTitle());
		assertEquals(List.of("Persuasion"), Struct.stream(List.of(map)).as(Book.class).map(Book::getTitle).toList());

		// This read-only view shares the same map: it reflects later puts, but every write path
		// below throws, including nested views and putPath.
		Book readOnly = Struct.access(map).asReadOnly(Book.class);
		assertThrows(UnsupportedOperationException.class, () -> readOnly.setTitle("Emma"));
		map.put("title", "Sanditon");
		assertEquals("Sanditon", readOnly.getTitle());
		map.put("author", new HashMap<>(Map.of("name", "Austen")));
		assertThrows(UnsupportedOperationException.class, () -> readOnly.setAuthorName("Burney"));
		assertThrows(UnsupportedOperationException.class, () -> readOnly.getAuthor().setName("Burney"));
		assertThrows(UnsupportedOperationException.class,
				() -> Struct.access(map).asReadOnly(BookData.class).putPath("author.name", "Burney"));
		// The writable view changes the shared nested author map, so the read-only nested view
		// sees the new name.
		book.setAuthorName("Edgeworth");
		assertEquals("Edgeworth", readOnly.getAuthor().getName());
	}

	@Test
	void namesPathsNestedViewsAndMapMethods() {
		// Map.of is immutable, so the view gets a HashMap copy; the original serves only for the
		// equality checks.
		Map<String, Object> map = Map.of("ID", 7, "title", "Emma", "author", Map.of("name", "Austen"),
				"editors", List.of(Map.of("name", "Ed")));
		BookData book = Struct.access(new HashMap<>(map)).as(BookData.class);
		assertEquals(7, book.getId());
		assertEquals("Austen", book.getAuthorName());
		assertEquals("Austen", book.getAuthor().getName());
		assertEquals("Ed", book.getEditors().get(0).getName());
		assertEquals("Emma by Austen", book.label());
		// Equality and hashCode follow the map contents, so views over equal maps are equal, even
		// across interfaces.
		assertEquals(Struct.access(map).as(Book.class), book);
		assertEquals(map.hashCode(), book.hashCode());
		assertEquals("Austen", book.getPath("author.name"));
		book.put("title", "Persuasion");
		assertEquals("Persuasion", book.getTitle());
		// forRemoval returns the view itself rather than a new object.
		assertSame(book, book.forRemoval());
	}
}
