/*
 * Tests statement copies from CQL.copy and the per-kind copy methods, with and without a
 * CqnModifier. The modifier's callbacks are handed each part of the source in a fixed order, and
 * their return values build the copy. Every case checks that the source statement's JSON stays
 * unchanged.
 */
package com.sap.cds.ql;

import static com.sap.cds.ql.BuilderTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.cds.CdsData;
import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnLimit;
import com.sap.cds.ql.cqn.CqnModifier;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSortSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CopyTest {

	@Test
	void modifierChangesTheCopyOnly() {
		Select<?> select = Select.from("bookshop.Books").columns("title", "stock").where(CQL.get("stock").gt(1));
		String original = select.toJson();
		// Renames stock to quantity wherever it is referenced, in columns and where alike, and
		// adds title is not null to the filter.
		CqnSelect copy = CQL.copy(select, new CqnModifier() {
			@Override
			public Value<?> ref(ElementRef<?> ref) {
				return ref.lastSegment().equals("stock") ? CQL.get("quantity") : ref;
			}

			@Override
			public Predicate where(Predicate where) {
				return CQL.and(where, CQL.get("title").isNotNull());
			}
		});
		assertEquals(json("{'SELECT':{'from':{'ref':['bookshop.Books']},'columns':[{'ref':['title']},{'ref':['quantity']}],"
				+ "'where':[{'ref':['quantity']},'>',{'val':1},'and',{'ref':['title']},'is not','null']}}"), copy.toJson());
		assertEquals(original, select.toJson());
		// A plain copy is detached: adding a where to it does not touch the source.
		Select<StructuredType<?>> plain = Select.copy(select);
		assertEquals(original, plain.toJson());
		plain.where(CQL.get("x").eq(2));
		assertEquals(original, select.toJson());
		Update<?> update = Update.entity("bookshop.Books").data("title", "x").byId(1);
		assertEquals(update.toJson(), Update.copy(update).toJson());
		Delete<?> delete = Delete.from("bookshop.Books").byId(1);
		assertEquals(delete.toJson(), Delete.copy(delete).toJson());
		// The forRemoval flag on nested entry data survives the copy.
		Upsert upsert = Upsert.into("bookshop.Books").entry(Map.of("ID", 1, "chapters", List.of(CdsData.create().forRemoval())));
		assertTrue(((CdsData) ((List<?>) Upsert.copy(upsert).entries().get(0).get("chapters")).get(0)).isForRemoval());
	}

	@Test
	void callbacksSeeTheirParts() {
		List<String> seen = new ArrayList<>();
		Select<?> select = Select.from("bookshop.Books").distinct()
				.columns(b -> b.get("title").as("t"), b -> b.to("author").expand("name").orderBy("name").limit(3, 1),
						b -> CQL.func("lower", CQL.param("p")).as("l"))
				.where(CQL.not(CQL.val("2020-01-01").type("cds.Date").lt(CQL.get("publishedAt")))
						.or(CQL.get("ID").in(1, 2)))
				.search("poe").groupBy("title").having(CQL.count().gt(1L)).orderBy("title").limit(5);
		CqnModifier modifier = new CqnModifier() {
			// Untyped literals report a null type, seen as entries like 3:null.
			public Value<?> literal(Object val, String cdsType) { seen.add(val + ":" + cdsType); return CqnModifier.super.literal(val, cdsType); }
			// Every parameter becomes the literal 0, which is why lower gets {'val':0}.
			public Value<?> parameter(String name, String cdsType) { seen.add("param " + name); return CQL.val(0); }
			public Value<?> function(String name, List<Value<?>> args, String cdsType) { seen.add(name); return CqnModifier.super.function(name, args, cdsType); }
			public Predicate comparison(Value<?> l, CqnComparisonPredicate.Operator op, Value<?> r) { seen.add(op.symbol); return CqnModifier.super.comparison(l, op, r); }
			public Predicate in(Value<?> val, java.util.Collection<Value<?>> set) { seen.add("in " + set.size()); return CqnModifier.super.in(val, set); }
			// Returning the operand unwrapped drops the not from the copy's where.
			public Predicate negation(Predicate p) { seen.add("not"); return p; }
			public Predicate connective(CqnConnectivePredicate.Operator op, List<Predicate> ps) { seen.add(op.name()); return CqnModifier.super.connective(op, ps); }
			public Predicate search(String term) { seen.add("search " + term); return CqnModifier.super.search(term); }
			// Gets the expand's reference, inner items, order and limit: one item, one sort, top
			// 3, skip 1.
			public CqnSelectListItem expand(StructuredTypeRef ref, List<CqnSelectListItem> items, List<CqnSortSpecification> orderBy, CqnLimit limit) {
				seen.add("expand " + ref.lastSegment() + " " + items.size() + " " + orderBy.size() + " " + limit.top() + "/" + limit.skip());
				return CqnModifier.super.expand(ref, items, orderBy, limit);
			}
			// Inner expand items without an alias arrive with null, recorded as "as null".
			public CqnSelectListItem selectListItem(Value<?> val, String alias) { seen.add("as " + alias); return CqnModifier.super.selectListItem(val, alias); }
			// Inverting the flag turns the source's distinct off in the copy.
			public boolean distinct(boolean d) { return !d; }
			public Set<String> excluding(Set<String> e) { return Set.of("secret"); }
			// An empty groupBy and a null having remove both clauses from the copy.
			public List<CqnSelectListItem> groupBy(List<CqnSelectListItem> g) { return List.of(); }
			public Predicate having(Predicate h) { seen.add("having " + (h != null)); return null; }
			public List<CqnSortSpecification> orderBy(List<CqnSortSpecification> o) { seen.add("orderBy " + o.size()); return o; }
			// Doubles the top, so limit 5 becomes rows 10.
			public CqnLimit limit(Limit limit) { return limit.limit(limit.top() * 2); }
		};
		CqnSelect copy = CQL.copy(select, modifier);
		// Columns are handled first, with expand internals before the expand and function
		// arguments before the function. Then come the where operands before their operators,
		// search, having, orderBy and finally the limit literal 5.
		assertEquals(List.of("as t", "as null", "3:null", "1:null", "expand author 1 1 3/1", "param p", "lower", "as l",
				"2020-01-01:cds.Date", "<", "not", "1:null", "2:null", "in 2", "OR", "search poe", "COUNT", "1:null", ">",
				"having true", "orderBy 1", "5:null"), seen);
		assertEquals(json("{'SELECT':{'from':{'ref':['bookshop.Books']},'columns':[{'ref':['title'],'as':'t'},{'ref':['author'],"
				+ "'expand':[{'ref':['name']}],'orderBy':[{'ref':['name'],'sort':'asc'}],'limit':{'rows':{'val':3},'offset':{'val':1}}},"
				+ "{'func':'lower','args':[{'val':0}],'as':'l'}],'excluding':['secret'],'where':[{'val':'2020-01-01','cast':"
				+ "{'type':'cds.Date'}},'<',{'ref':['publishedAt']},'or',{'ref':['ID']},'in',{'list':[{'val':1},{'val':2}]}],"
				+ "'search':[{'val':'poe'}],'orderBy':[{'ref':['title'],'sort':'asc'}],'limit':{'rows':{'val':10}}}}"), copy.toJson());
		assertNotEquals(select.toJson(), copy.toJson());
		// A modifier that overrides nothing reproduces the source.
		assertEquals(select.toJson(), CQL.copy(select, new CqnModifier() { }).toJson());
	}

	@Test
	void arithmeticWindowAndTypedPredicateCopyWhole() {
		// Covers arithmetic columns, a window function with a cast, and a predicate used as a
		// typed column.
		Select<?> select = Select.from("shop.Products")
				.columns(CQL.get("price").times(2).as("double_price"),
						CQL.func("rank").over(CQL.get("vendor")).type("cds.Integer").as("r"),
						CQL.get("stock").gt(0).type("cds.Boolean").as("available"))
				.where(CQL.get("price").times(2).gt(30));
		Update<?> update = Update.entity("shop.Products").data("stock", CQL.get("stock").plus(5));
		String original = select.toJson();
		assertEquals(original, CQL.copy(select).toJson());
		assertEquals(original, select.toJson());
		List<String> seen = new ArrayList<>();
		CqnModifier renames = new CqnModifier() {
			// Appends 2 to every element name.
			public Value<?> ref(ElementRef<?> ref) { return CQL.get(ref.lastSegment() + "2"); }
			public Value<?> expression(Value<Number> l, CqnArithmeticExpression.Operator op, Value<Number> r, String t) {
				seen.add(op.name());
				return CqnModifier.super.expression(l, op, r, t);
			}
		};
		// In the regex replacement, $1 brings back the matched name and 2 follows it literally, so
		// price becomes price2.
		String renamed = "[\"$12\"]";
		assertEquals(original.replaceAll("\\[\"(price|vendor|stock)\"\\]", renamed), CQL.copy(select, renames).toJson());
		assertEquals(update.toJson().replace("[\"stock\"]", "[\"stock2\"]"), CQL.copy(update, renames).toJson());
		// The expression callback runs once per arithmetic node: two multiplications in the
		// select, one addition in the update.
		assertEquals(List.of("TIMES", "TIMES", "PLUS"), seen);
	}
}
