/*
 * Runs one select through the library from start to finish. It loads the bookshop model and builds
 * a select along author 1's books that picks the title and expands chapter titles where ID is 42.
 * It prints the select's JSON, parses that JSON back and analyzes it against the model. Finally it
 * builds a one-row result for the target entity and reads the row through the Book interface.
 */
package com.sap.cds.example;

import com.sap.cds.Result;
import com.sap.cds.ResultBuilder;
import com.sap.cds.Struct;
import com.sap.cds.ql.Select;
import com.sap.cds.ql.cqn.AnalysisResult;
import com.sap.cds.ql.cqn.CqnAnalyzer;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.stubs.BookshopModel;

import java.util.List;
import java.util.Map;

/**
 * What a caller of this library writes: build a select, print it, parse it back, analyze it against the model and
 * read a result through a typed view.
 */
public class BookshopExample {

	public interface Book {
		Integer getID();

		String getTitle();
	}

	public static void main(String[] args) {
		CdsModel model = BookshopModel.bookshop();
		System.out.println("model: " + model.entities().map(e -> e.getQualifiedName()).toList());

		Select<?> select = Select.from("bookshop.Authors", a -> a.filter(x -> x.get("ID").eq(1)).to("books"))
				.columns(b -> b.get("title"), b -> b.to("chapters").expand("title")).where(b -> b.get("ID").eq(42));
		String json = select.toJson();
		System.out.println("select: " + json);

		CqnSelect parsed = Select.cqn(json);
		System.out.println("parsed back the same: " + parsed.toJson().equals(json));

		// Each path segment becomes one step. The where clause's ID = 42 is added to the keys of
		// the last step only when ID is a key element of that step's entity.
		AnalysisResult analysis = CqnAnalyzer.create(model).analyze(parsed);
		analysis.forEach(s -> System.out.println("step " + s.segment().id() + ": " + s.entity().getQualifiedName()
				+ " keys " + s.keys()));
		System.out.println("target: " + analysis.targetEntity().getQualifiedName() + " " + analysis.targetKeys());

		Result result = ResultBuilder.selectedRows(List.of(Map.of("ID", 42, "title", "Eleonora")))
				.entity(analysis.targetEntity()).result();
		Book book = Struct.access(result.single()).as(Book.class);
		System.out.println("row: " + book.getID() + " " + book.getTitle() + ", ref " + result.single().ref().asRef().toJson());
	}
}
