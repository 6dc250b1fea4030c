package com.sap.cds.ql.cqn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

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
}
