/*
 * Checks the JSON that the HANA hierarchy builders print. A hierarchy over Books is wrapped by
 * descendants and selected from. descendantsAggregate keeps its measures, where and filter,
 * readable through its typed view. Ancestor ranges and a cleared depth are compared with expected
 * JSON.
 */
package com.sap.cds.ql.hana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.cds.ql.CQL;
import com.sap.cds.ql.CqnBuilder;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelectListValue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HanaTest {

	static final StructuredType<?> books = CQL.entity("bookshop.Books");
	static final String BOOKS = "{'ref':['bookshop.Books']}";

	/**
	 * Expected JSON is written with single quotes to avoid escaping, and this turns every one into
	 * a double quote, so an expected string cannot hold a real apostrophe.
	 */
	static String json(String s) {
		return s.replace('\'', '"');
	}

	@Test
	void selectFromDescendantsPrintsEverySetting() {
		// orderBy with a name alone prints an ascending sort, and asCte prints its name under
		// 'as'.
		Hierarchy h = HANA.hierarchy(books).startWhere(CQL.get("parent").isNull()).orderBy("title").depth(3).asCte("tree");
		assertEquals(json("{'SELECT':{'from':{'func':'descendants','args':[{'func':'hierarchy','args':[" + BOOKS
				+ "],'startWhere':[{'ref':['parent']},'is','null'],'orderBy':[{'ref':['title'],'sort':'asc'}],'depth':3,"
				+ "'as':'tree'}],'startWhere':[{'ref':['ID']},'=',{'val':1}],'distance':{'from':1,'to':2}}}}"),
				CqnBuilder.instance().select(HANA.descendants(h).startWhere(CQL.get("ID").eq(1)).distance(1, 2)).toJson());
	}

	@Test
	void subsetsAggregatesAndDepthKeepTheirSettings() {
		CqnPredicate inStock = CQL.get("stock").gt(0);
		List<CqnSelectListValue> measures = List.of(CQL.sum(CQL.get("stock")));
		CqnHierarchy agg = HANA.descendantsAggregate(books, measures).where(inStock).filter(CQL.get("ID").lt(9));
		assertTrue(agg.isDescendantsAggregate());
		assertEquals(measures, agg.asDescendantsAggregate().measures());
		assertEquals(inStock, agg.asDescendantsAggregate().where().get());
		assertEquals(json("{'func':'descendantsAggregate','args':[" + BOOKS + "],'measures':[{'func':'sum','args':"
				+ "[{'ref':['stock']}]}],'where':[{'ref':['stock']},'>',{'val':0}],'filter':[{'ref':['ID']},'<',{'val':9}]}"),
				agg.toJson());

		HierarchySubset anc = HANA.ancestors(books).from(1);
		// from(1) with no upper bound prints only a from key in distance.
		assertEquals(json("{'func':'ancestors','args':[" + BOOKS + "],'distance':{'from':1}}"), anc.toJson());
		// distance(2, true) prints from and to both as 2 plus keepStart, and the earlier from(1)
		// no longer shows.
		assertEquals(json("{'func':'ancestors','args':[" + BOOKS + "],'distance':{'from':2,'to':2},'keepStart':true}"),
				anc.distance(2, true).toJson());

		// depth(null) clears the depth set just before it, so no depth key is printed.
		assertEquals(json("{'func':'hierarchy','args':[" + BOOKS + "]}"), HANA.hierarchy(books).depth(3).depth(null).toJson());
	}
}
