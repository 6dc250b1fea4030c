/*
 * Checks that statements built through the typed interfaces Books_ and Authors_ print the same
 * JSON as the same statements built from entity and element names given as strings. @CdsName on an
 * interface gives the entity name, and on a method it replaces the element name. Each assertion
 * builds one statement both ways and compares the toJson output, covering Select, Delete, Update,
 * Insert, Upsert and CQL.entity references.
 */
package com.sap.cds.ql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.cds.ql.cqn.CqnPredicate;

import java.util.function.Function;

import org.junit.jupiter.api.Test;

class TypedTest {

	/**
	 * The annotation value, not the interface name, is the entity that Select.from(Books_.class)
	 * targets, which is why both sides print bookshop.Books.
	 */
	@CdsName("bookshop.Books")
	interface Books_ extends StructuredType<Books_> {
		ElementRef<String> title();

		Authors_ author();

		/**
		 * The overload takes a predicate on the target and prints the same as
		 * to("author").filter(...) on the untyped side.
		 */
		Authors_ author(Function<Authors_, CqnPredicate> filter);

		/**
		 * The method name differs from the element, and the annotation makes it print as the
		 * author step, as namesFiltersAndPaths checks.
		 */
		@CdsName("author")
		Authors_ writer();
	}

	@CdsName("bookshop.Authors")
	interface Authors_ extends StructuredType<Authors_> {
		ElementRef<String> name();
	}

	@Test
	void typedStatementsPrintAsTheUntypedOnes() {
		assertEquals(Select.from("bookshop.Books").columns(b -> b.get("title"), b -> b.to("author").get("name"))
				.where(b -> b.get("title").eq("X")).toJson(),
				Select.from(Books_.class).columns(b -> b.title(), b -> b.author().name()).where(b -> b.title().eq("X"))
						.toJson());
	}

	@Test
	void namesFiltersAndPaths() {
		assertEquals(Select.from("bookshop.Books").columns(b -> b.to("author").get("name")).toJson(),
				Select.from(Books_.class).columns(b -> b.writer().name()).toJson());
		assertEquals(Select.from("bookshop.Books", b -> b.to("author").filter(a -> a.get("name").eq("Poe"))).toJson(),
				Select.from(Books_.class, b -> b.author(a -> a.name().eq("Poe"))).toJson());
		assertEquals(Select.from("bookshop.Books", b -> b.to("author")).where(a -> a.get("name").isNull()).toJson(),
				Select.from(Books_.class, b -> b.author()).where(a -> a.name().isNull()).toJson());
		assertEquals(Delete.from("bookshop.Books").where(b -> b.get("title").eq("T")).toJson(),
				Delete.from(Books_.class).where(b -> b.title().eq("T")).toJson());
		assertEquals(Update.entity("bookshop.Books", b -> b.filter(x -> x.get("title").eq("T")).to("author")).toJson(),
				Update.entity(Books_.class, b -> b.filter(x -> x.title().eq("T")).author()).toJson());
		assertEquals(Select.from("bookshop.Books").columns(b -> b.to("author").expand("name").orderBy(a -> a.get("name").desc()))
				.toJson(), Select.from(Books_.class).columns(b -> b.author().expand("name").orderBy(a -> a.name().desc())).toJson());
		assertEquals(Insert.into("bookshop.Authors").toJson(), Insert.into(Authors_.class).toJson());
		// Books_::writer fits as the path function because it takes a Books_ and returns the
		// Authors_ step.
		assertEquals(Upsert.into("bookshop.Books", b -> b.to("author")).toJson(), Upsert.into(Books_.class, Books_::writer).toJson());
		assertEquals(CQL.entity("bookshop.Books").to("author").asRef().toJson(), CQL.entity(Books_.class).author().asRef().toJson());
	}
}
