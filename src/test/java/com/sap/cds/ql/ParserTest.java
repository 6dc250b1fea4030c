/*
 * Tests parsing CQN JSON back into statements. Builder output round-trips unchanged, and parsing
 * Insert with a model converts entry values by element type. Predicate nesting and kinds survive a
 * round trip, and parsed statements stay modifiable. Malformed text throws CqnSyntaxException,
 * while an unknown entity throws a different CdsException.
 */
package com.sap.cds.ql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.cds.CdsException;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnContainmentTest;
import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.ql.cqn.CqnSyntaxException;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.stubs.BookshopModel;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ParserTest {

	static String json(String s) {
		return s.replace('\'', '"');
	}

	@Test
	void parsesWhatTheBuilderPrints() {
		Select<?> s = Select.from("bookshop.Books").columns(b -> b.get("title").as("t"),
				b -> b.to("author").expand("name").orderBy("name").limit(2, 1).as("a"))
				.where(b -> b.get("stock").gt(2).and(b.get("title").isNotNull()))
				.orderBy(b -> b.get("title").descNullsFirst()).limit(10, 5);
		// Parsing the printed JSON and printing again yields identical text.
		assertEquals(s.toJson(), Select.cqn(s.toJson()).toJson());

		// With the model, typed elements are converted: price keeps scale as 9.50, dates become
		// LocalDate, the timestamp an Instant, and nested author dates too. extra is not an
		// element and stays a String.
		Insert insert = Insert.cqn(BookshopModel.bookshop(), json("{'INSERT':{'into':{'ref':['bookshop.Books']},'entries':"
				+ "[{'ID':1,'title':'T','price':9.50,'publishedAt':'2020-01-31','createdAt':'2020-01-31T10:00:00Z',"
				+ "'author':{'dateOfBirth':'1970-05-01'},'extra':'2020-01-31'}]}}"));
		// Comparing values in order relies on the parsed entry keeping the JSON key order.
		assertEquals(List.of(1, "T", new BigDecimal("9.50"), LocalDate.of(2020, 1, 31), Instant.parse("2020-01-31T10:00:00Z"),
				Map.of("dateOfBirth", LocalDate.of(1970, 5, 1)), "2020-01-31"), List.copyOf(insert.entries().get(0).values()));
	}

	@Test
	void eachStatementKindRoundTrips() {
		Update<?> update = Update.entity("bookshop.Books").data("stock", CQL.get("stock").plus(1))
				.where(b -> b.get("ID").eq(3));
		Delete<?> delete = Delete.from("bookshop.Authors").where(b -> b.get("name").eq("x"));
		Upsert upsert = Upsert.into("bookshop.Books").entry(Map.of("ID", 2));
		// Inserting through a filtered navigation path must also round-trip.
		Insert insert = Insert.into("bookshop.Books", b -> b.filter(CQL.get("ID").eq(1)).to("chapters"))
				.entry(Map.of("ID", 7));
		// An expression in update data is parsed to a CqnValue, not kept as raw JSON.
		assertTrue(Update.cqn(update.toJson()).data().get("stock") instanceof CqnValue);
		assertEquals(update.toJson(), Update.cqn(update.toJson()).toJson());
		assertEquals(delete.toJson(), Delete.cqn(delete.toJson()).toJson());
		assertEquals(upsert.toJson(), Upsert.cqn(upsert.toJson()).toJson());
		CdsModel model = BookshopModel.bookshop();
		// The generic parser recognizes the statement kind from the JSON itself.
		for (CqnStatement st : List.of(update, delete, upsert, insert)) {
			assertEquals(st.toJson(), CqnParser.instance().statement(model, st.toJson()).toJson());
		}
	}

	@Test
	void predicatesKeepTheirNesting() {
		// The top-level or has five alternatives, with the containment test third and a subquery
		// IN last.
		Predicate p = CQL.or(List.of(
				CQL.and(CQL.or(CQL.get("a").eq(CQL.param("p")), CQL.not(CQL.get("b").between(1, 5))), CQL.get("c").in(1, 2)),
				CQL.exists(Select.from("X")), CQL.contains(CQL.get("d"), CQL.val("x"), true), CQL.get("e").isNull(),
				CqnBuilder.instance().support().in(CQL.param(0), Select.from("Y").columns("id"))));
		Select<?> s = Select.from("bookshop.Books").where(p).search(t -> t.has("a").and(t.has("b").not()));
		Select<?> parsed = Select.cqn(s.toJson());
		assertEquals(s.toJson(), parsed.toJson());
		CqnConnectivePredicate or = (CqnConnectivePredicate) parsed.where().get();
		assertEquals(5, or.predicates().size());
		assertTrue(or.predicates().get(2) instanceof CqnContainmentTest);
		// Adding a where to the parsed select combines with the existing filter exactly as on the
		// built one.
		assertEquals(s.where(CQL.get("z").eq(1)).toJson(), parsed.where(CQL.get("z").eq(1)).toJson());
	}

	@Test
	void badTextThrows() {
		// Truncated JSON, a like with a number operand, a ref given as a string and an unknown
		// statement kind all fail as syntax errors.
		assertThrows(CqnSyntaxException.class, () -> Select.cqn("{\"SELECT\":"));
		assertThrows(CqnSyntaxException.class,
				() -> Select.cqn(json("{'SELECT':{'from':{'ref':['X']},'where':[{'ref':['a']},'like',{'val':1}]}}")));
		assertThrows(CqnSyntaxException.class, () -> Select.cqn(json("{'SELECT':{'from':{'ref':'X'}}}")));
		assertThrows(CqnSyntaxException.class, () -> Delete.cqn(json("{'DROP':{'from':{'ref':['X']}}}")));
		// A well-formed insert into an entity missing from the model fails with a CdsException
		// that is not a syntax error.
		CdsException e = assertThrows(CdsException.class, () -> Insert.cqn(BookshopModel.bookshop(),
				json("{'INSERT':{'into':{'ref':['bookshop.Nope']},'entries':[]}}")));
		assertFalse(e instanceof CqnSyntaxException);
	}
}
