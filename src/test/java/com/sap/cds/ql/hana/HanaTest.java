package com.sap.cds.ql.hana;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.cds.ql.CQL;
import com.sap.cds.ql.CqnBuilder;
import com.sap.cds.ql.StructuredType;

import org.junit.jupiter.api.Test;

class HanaTest {

	static final StructuredType<?> books = CQL.entity("bookshop.Books");
	static final String BOOKS = "{'ref':['bookshop.Books']}";

	static String json(String s) {
		return s.replace('\'', '"');
	}

	@Test
	void selectFromDescendantsPrintsEverySetting() {
		Hierarchy h = HANA.hierarchy(books).startWhere(CQL.get("parent").isNull()).orderBy("title").depth(3).asCte("tree");
		assertEquals(json("{'SELECT':{'from':{'func':'descendants','args':[{'func':'hierarchy','args':[" + BOOKS
				+ "],'startWhere':[{'ref':['parent']},'is','null'],'orderBy':[{'ref':['title'],'sort':'asc'}],'depth':3,"
				+ "'as':'tree'}],'startWhere':[{'ref':['ID']},'=',{'val':1}],'distance':{'from':1,'to':2}}}}"),
				CqnBuilder.instance().select(HANA.descendants(h).startWhere(CQL.get("ID").eq(1)).distance(1, 2)).toJson());
	}
}
