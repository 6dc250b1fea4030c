// Stands in for the model that the runtime reads from compiled model files: a small bookshop.
package com.sap.cds.stubs;

import static com.sap.cds.reflect.CdsBaseType.DATE;
import static com.sap.cds.reflect.CdsBaseType.DECIMAL;
import static com.sap.cds.reflect.CdsBaseType.INTEGER;
import static com.sap.cds.reflect.CdsBaseType.STRING;
import static com.sap.cds.reflect.CdsBaseType.TIMESTAMP;

import com.sap.cds.CdsException;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.reflect.overlay.CdsModelExtender;

import java.util.Optional;
import java.util.stream.Stream;

public final class BookshopModel {

	private BookshopModel() {
	}

	// keys carry the annotation key = true, as the extender has no other way to mark them
	public static CdsModel bookshop() {
		CdsModel empty = new CdsModel() {
			@Override
			public Stream<CdsEntity> entities() {
				return Stream.empty();
			}

			@Override
			public Optional<CdsEntity> findEntity(String qualifiedName) {
				return Optional.empty();
			}

			@Override
			public CdsEntity getEntity(String qualifiedName) {
				throw new CdsException("No entity " + qualifiedName);
			}
		};
		return CdsModelExtender.extend(empty).entity("bookshop.Books")
				.addElement("ID").type(INTEGER).addAnnotation("key", true).and()
				.addElement("title").type(STRING).and()
				.addElement("stock").type(INTEGER).and()
				.addElement("price").type(DECIMAL).and()
				.addElement("publishedAt").type(DATE).and()
				.addElement("createdAt").type(TIMESTAMP).and()
				.addAssociation("author").toOne("bookshop.Authors").and()
				.addComposition("chapters").toMany("bookshop.Chapters").and().and()
				.entity("bookshop.Authors")
				.addElement("ID").type(INTEGER).addAnnotation("key", true).and()
				.addElement("name").type(STRING).and()
				.addElement("dateOfBirth").type(DATE).and()
				.addAssociation("books").toMany("bookshop.Books").and().and()
				.entity("bookshop.Chapters")
				.addElement("ID").type(INTEGER).addAnnotation("key", true).and()
				.addElement("title").type(STRING).and().and()
				.build();
	}
}
