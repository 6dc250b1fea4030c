/*
 * Checks that CqnAnalyzer, given the bookshop model, resolves the path of a statement or reference
 * into segments, each an entity with the key values found in its filter or in the where clause. It
 * covers Select, Delete and a plain ref, which comparisons count as keys, and the errors for bad
 * path steps.
 */
package com.sap.cds.ql.cqn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.cds.CdsException;
import com.sap.cds.ql.CQL;
import com.sap.cds.ql.Delete;
import com.sap.cds.ql.Parameter;
import com.sap.cds.ql.Select;
import com.sap.cds.stubs.BookshopModel;

import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CqnAnalyzerTest {

	CqnAnalyzer analyzer = CqnAnalyzer.create(BookshopModel.bookshop());

	static void step(Iterator<ResolvedSegment> it, String entity, Map<String, Object> keys) {
		ResolvedSegment s = it.next();
		assertEquals(entity, s.entity().getQualifiedName());
		assertEquals(keys, s.keys());
	}

	@Test
	void selectGivesEachStepWithItsKeys() {
		// The filter on Authors gives that segment ID 1, and the where clause, which applies to
		// the last step, gives Books ID 5.
		AnalysisResult r = analyzer.analyze(Select.from("bookshop.Authors", a -> a.filter(x -> x.get("ID").eq(1)).to("books"))
				.where(b -> b.get("ID").eq(5)));
		Iterator<ResolvedSegment> it = r.iterator();
		step(it, "bookshop.Authors", Map.of("ID", 1));
		step(it, "bookshop.Books", Map.of("ID", 5));
		assertFalse(it.hasNext());
		it = r.reverse();
		step(it, "bookshop.Books", Map.of("ID", 5));
		step(it, "bookshop.Authors", Map.of("ID", 1));
		assertFalse(it.hasNext());
		assertEquals("bookshop.Books", r.targetEntity().getQualifiedName());
		assertEquals(Map.of("ID", 5), r.targetKeys());
	}

	@Test
	void onlyKeyComparisonsUnderAndAreKeys() {
		assertEquals(Map.of("ID", 2), analyzer.analyze(Select.from("bookshop.Books")
				.where(b -> b.get("title").eq("T").and(b.get("ID").eq(2)))).targetKeys());
		// An OR of two key comparisons fixes no single key, so the key map is empty.
		assertTrue(analyzer.analyze(Select.from("bookshop.Books").where(b -> b.get("ID").eq(1).or(b.get("ID").eq(2))))
				.targetKeys().isEmpty());
		Parameter<Object> id = CQL.param("id");
		// A parameter on the left of eq still counts as a key, and the map holds the Parameter
		// object itself rather than a value.
		assertSame(id, analyzer.analyze(Select.from("bookshop.Books").where(b -> id.eq(b.get("ID")))).targetKeys().get("ID"));
	}

	@Test
	void deleteAndRefAreAnalyzed() {
		AnalysisResult r = analyzer.analyze(Delete.from("bookshop.Books").where(b -> b.get("ID").eq(7)));
		assertEquals(Map.of("ID", 7), r.targetKeys());
		r = analyzer.analyze(CQL.entity("bookshop.Books").filter(b -> b.get("ID").eq(3)).to("author").asRef());
		step(r.iterator(), "bookshop.Books", Map.of("ID", 3));
		assertEquals("bookshop.Authors", r.targetEntity().getQualifiedName());
		assertTrue(r.targetKeys().isEmpty());
	}

	@Test
	void unknownNamesAndNonAssociationStepsThrow() {
		// Each pair is an entity and a path step: an unknown entity, an unknown element, and
		// title, which is an element but not an association.
		for (String[] c : new String[][] { { "bookshop.Nope", "ID" }, { "bookshop.Books", "nope" }, { "bookshop.Books", "title" } }) {
			CdsException e = assertThrows(CdsException.class,
					() -> analyzer.analyze(CQL.entity(c[0]).to(c[1]).asRef()));
			// The message must name the entity in the first case and the step in the other two.
			assertTrue(e.getMessage().contains(c[0].endsWith("Nope") ? c[0] : c[1]), e.getMessage());
		}
	}
}
