/*
 * Tests the CQL builders through their CQN JSON output. It covers a Select using every clause and
 * the other four statement kinds, expressions and predicates, and the order in which a visitor
 * sees parts. It also checks data-store default methods via a recording stub, and how nested
 * and/or, byId, byParams, matching, limits, path exclusions and multi-column IN are written.
 */
package com.sap.cds.ql;

import static com.sap.cds.stubs.Recorders.CALLS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.cds.CdsDataStore;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnDelete;
import com.sap.cds.ql.cqn.CqnElementRef;
import com.sap.cds.ql.cqn.CqnNumericLiteral;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnUpdate;
import com.sap.cds.ql.cqn.CqnVisitor;
import com.sap.cds.reflect.CdsBaseType;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.reflect.overlay.CdsModelExtender;
import com.sap.cds.stubs.BookshopModel;
import com.sap.cds.stubs.Recorders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class BuilderTest {

	/**
	 * Swaps single for double quotes so expected JSON needs no escaping; an expected value
	 * therefore cannot contain an apostrophe.
	 */
	static String json(String s) {
		return s.replace('\'', '"');
	}

	@Test
	void statementsPrintEveryClause() {
		// The from reference carries an ID filter and then navigates to chapters, so the ref has
		// two segments. columns mixes an aliased element, an expand and a counted aggregate.
		Select<?> select = Select.from("bookshop.Books", b -> b.filter(a -> a.get("ID").eq(1)).to("chapters")).distinct()
				.columns(b -> b.get("title").as("t"), b -> b.to("book").expand("title"), b -> CQL.count().as("n"))
				.excluding("secret").where(b -> b.get("number").gt(2)).search("java").groupBy("title")
				.having(CQL.count().gt(1L)).orderBy(b -> b.get("title").descNullsFirst()).limit(10, 5);
		// limit(10, 5) appears as rows 10 and offset 5, and descNullsFirst as sort desc with nulls
		// first.
		assertEquals(json("{'SELECT':{'distinct':true,'from':{'ref':[{'id':'bookshop.Books','where':[{'ref':['ID']},'=',"
				+ "{'val':1}]},'chapters']},'columns':[{'ref':['title'],'as':'t'},{'ref':['book'],'expand':[{'ref':['title']}]},"
				+ "{'func':'COUNT','args':[],'as':'n'}],'excluding':['secret'],'where':[{'ref':['number']},'>',{'val':2}],"
				+ "'search':[{'val':'java'}],'groupBy':[{'ref':['title']}],'having':[{'func':'COUNT','args':[]},'>',{'val':1}],"
				+ "'orderBy':[{'ref':['title'],'sort':'desc','nulls':'first'}],'limit':{'rows':{'val':10},'offset':{'val':5}}}}"),
				select.toJson());
		// The statement's ref ends at the navigation target, not the filtered entity.
		assertEquals("chapters", select.ref().lastSegment());
		// items counts the three columns only; excluded names are not items.
		assertEquals(3, select.items().size());
		assertEquals(10, select.limit().get().top());
		assertEquals(5, select.limit().get().skip());

		// entry(Map) and entry(key, value) fill the same single entry rather than adding a second.
		Insert insert = Insert.into("bookshop.Books").entry(Map.of("ID", 1)).entry("title", "T");
		assertEquals(json("{'INSERT':{'into':{'ref':['bookshop.Books']},'entries':[{'ID':1,'title':'T'}]}}"), insert.toJson());
		assertEquals(List.of("ID", "title"), insert.elements().toList());
		// An expression as data renders as an xpr instead of a plain value.
		Update<?> update = Update.entity("bookshop.Books").data("stock", CQL.get("stock").plus(1))
				.where(b -> b.get("ID").eq(3));
		assertEquals(json("{'UPDATE':{'entity':{'ref':['bookshop.Books']},'data':{'stock':{'xpr':[{'ref':['stock']},'+',"
				+ "{'val':1}]}},'where':[{'ref':['ID']},'=',{'val':3}]}}"), update.toJson());
		assertEquals(json("{'DELETE':{'from':{'ref':['bookshop.Authors']}}}"), Delete.from("bookshop.Authors").toJson());
		assertEquals(json("{'UPSERT':{'into':{'ref':['bookshop.Books']},'entries':[{'ID':2}]}}"),
				Upsert.into("bookshop.Books").entries(List.of(Map.of("ID", 2))).toJson());
	}

	@Test
	void expressionsAndPredicatesCompose() {
		Value<Number> price = CQL.get("price");
		// Each arithmetic step wraps the previous one: price * 2 becomes an inner xpr inside the
		// subtraction.
		assertEquals(json("{'func':'round','args':[{'xpr':[{'xpr':[{'ref':['price']},'*',{'val':2}]},'-',{'val':1}]}],"
				+ "'over':[{'ref':['author']}],'as':'p'}"),
				CQL.func("round", price.times(CQL.val(2)).minus(1)).over("author").as("p").toJson());
		// not wraps the and-group in an xpr, and the varargs or appends each alternative flat.
		Predicate p = CQL.not(CQL.get("title").contains("x").and(CQL.get("stock").between(1, 5)))
				.or(CQL.exists(Select.from("bookshop.Authors")), CQL.get("name").isNull());
		assertEquals(json("['not',{'xpr':[{'func':'contains','args':[{'ref':['title']},{'val':'x'}]},'and',{'ref':['stock']},"
				+ "'between',{'val':1},'and',{'val':5}]},'or','exists',{'SELECT':{'from':{'ref':['bookshop.Authors']}}},'or',"
				+ "{'ref':['name']},'is','null']"), p.toJson());
		// The user id is the $user.id reference cast to cds.String.
		assertEquals(json("{'ref':['$user','id'],'cast':{'type':'cds.String'}}"), CQL.userId().toJson());
		// type() adds a cast, and args can be set after it.
		assertEquals(json("{'func':'f','args':[{'ref':['price']}],'cast':{'type':'cds.Integer'}}"),
				CQL.func("f").type("cds.Integer").args(price).toJson());
		// Case expressions come from the builder support: one when/then pair and an else.
		assertEquals(json("{'case':[{'when':[{'ref':['stock']},'>',{'val':9}],'then':{'val':'many'}}],'else':{'val':'few'}}"),
				CqnBuilder.instance().support().when(CQL.get("stock").gt(9)).then("many").orElse("few").toJson());
	}

	@Test
	void visitorSeesPartsBeforeTheirWhole() {
		List<String> seen = new ArrayList<>();
		CqnSelect select = Select.from("bookshop.Books").columns("title")
				.where(CQL.get("stock").gt(1).and(CQL.get("ID").in(1, 2))).orderBy("title");
		// Every overload appends to seen, so the list records the visiting order.
		select.accept(new CqnVisitor() {
			public void visit(CqnStructuredTypeRef ref) { seen.add("from"); }
			public void visit(CqnElementRef ref) { seen.add(ref.lastSegment()); }
			public void visit(CqnNumericLiteral<?> n) { seen.add("" + n.value()); }
			public void visit(CqnComparisonPredicate c) { seen.add(">"); }
			// IN has no dedicated overload in this visitor, so the general predicate visit records
			// it.
			public void visit(CqnPredicate p) { seen.add("in"); }
			public void visit(CqnConnectivePredicate c) { seen.add("and"); }
			public void visit(CqnSortSpecification s) { seen.add("sort"); }
			public void visit(CqnSelect s) { seen.add("select"); }
		});
		// Children come before their parent: operands before the comparison, both sides before the
		// and, and the select last.
		assertEquals(List.of("from", "title", "stock", "1", ">", "ID", "1", "2", "in", "and", "sort", "select"), seen);
	}

	@Test
	void dataStoreDefaultsHandOnTheirStatements() {
		// The stub store appends each forwarded call to CALLS.
		CdsDataStore store = Recorders.dataStore();
		CdsModel model = BookshopModel.bookshop();
		// deleteAll issues one DELETE per entity in stream order, each with an empty parameter
		// map.
		store.deleteAll(Stream.of(model.getEntity("bookshop.Books"), model.getEntity("bookshop.Authors")));
		CqnSelect select = Select.from("bookshop.Books");
		store.execute(select, List.of(Map.of()));
		CqnUpdate update = Update.entity("bookshop.Books");
		store.execute(update);
		assertEquals(json("{'DELETE':{'from':{'ref':['bookshop.Books']}}}"), CALLS.get(0).get(1).toString());
		assertEquals(json("{'DELETE':{'from':{'ref':['bookshop.Authors']}}}"), CALLS.get(1).get(1).toString());
		assertEquals(Map.of(), CALLS.get(0).get(2));
		// The batch execute default forwards the statement and list unchanged and appends 100 as a
		// last argument.
		assertEquals(List.of("execute", select, List.of(Map.of()), 100), CALLS.get(2));
		// execute without parameters forwards an empty map.
		assertEquals(List.of("execute", update, Map.of()), CALLS.get(3));
	}

	@Test
	void filtersKeepTheirRules() {
		// An or inside an and is parenthesized as an xpr, while an and inside an or stays flat.
		assertEquals(json("[{'xpr':[{'ref':['a']},'=',{'val':1},'or',{'ref':['b']},'=',{'val':2}]},'and',{'ref':['c']},'=',"
				+ "{'val':3}]"), CQL.and(CQL.or(CQL.get("a").eq(1), CQL.get("b").eq(2)), CQL.get("c").eq(3)).toJson());
		assertEquals(json("[{'ref':['a']},'=',{'val':1},'and',{'ref':['b']},'=',{'val':2},'or',{'ref':['c']},'=',{'val':3}]"),
				CQL.or(CQL.and(CQL.get("a").eq(1), CQL.get("b").eq(2)), CQL.get("c").eq(3)).toJson());

		// Extends the model with a String key code on Shelves and a to-one shelf association from
		// Authors; each and() climbs back to the enclosing builder.
		CdsModel model = CdsModelExtender.extend(BookshopModel.bookshop()).entity("bookshop.Shelves").addElement("code")
				.type(CdsBaseType.STRING).addAnnotation("key", true).and().and().entity("bookshop.Authors")
				.addAssociation("shelf").toOne("bookshop.Shelves").and().and().build();
		// byId uses the key of the navigation target, code rather than ID, and byParams compares
		// title with a parameter of the same name.
		CqnDelete byKey = Delete.from(model.getEntity("bookshop.Authors"), a -> a.to("shelf")).byId(7).byParams("title");
		assertEquals(json("[{'ref':['code']},'=',{'val':7},'and',{'ref':['title']},'=',{'ref':['title'],'param':true}]"),
				byKey.where().get().toJson());
		// With an entity unknown to any model, byId compares against ID.
		assertEquals(json("[{'ref':['ID']},'=',{'val':4}]"), Select.from("X").byId(4).where().get().toJson());
		// matching turns each map entry into an equality.
		assertEquals(json("[{'ref':['x']},'=',{'val':1}]"), Update.entity("X").matching(Map.of("x", 1)).where().get().toJson());

		// An offset of 0 is left out of the JSON.
		assertEquals(json("{'SELECT':{'from':{'ref':['X']},'limit':{'rows':{'val':3}}}}"), Select.from("X").limit(3, 0).toJson());
		// With a parameter as top, top() reports -1.
		assertEquals(-1, Select.from("X").limit(CQL.param("n"), null).limit().get().top());
		// Excluded paths are written as dotted names.
		assertEquals(json("{'SELECT':{'from':{'ref':['X']},'excluding':['title','author.name']}}"),
				Select.from("X").excluding(b -> b.get("title"), b -> b.to("author").get("name")).toJson());
		// Several columns give a list of value lists; a single column collapses to a flat value
		// list.
		assertEquals(json("[{'list':[{'ref':['a']},{'ref':['b']}]},'in',{'list':[{'list':[{'val':1},{'val':2}]}]}]"),
				CQL.in(List.of("a", "b"), List.of(Map.of("a", 1, "b", 2))).toJson());
		assertEquals(json("[{'ref':['a']},'in',{'list':[{'val':1},{'val':2}]}]"),
				CQL.in(List.of("a"), List.of(Map.of("a", 1), Map.of("a", 2))).toJson());
	}
}
