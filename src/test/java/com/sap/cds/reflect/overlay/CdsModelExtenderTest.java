/*
 * Checks CdsModelExtender on top of the bookshop model. extend wraps a base model, and entity
 * opens a new or existing entity to which elements, associations and compositions are added. and()
 * returns to the enclosing builder, and build() gives a new model while the base stays unchanged.
 * The second test changes an existing element's type and adds a composition with an on condition.
 * It also checks the errors for an unknown element and an unknown target.
 */
package com.sap.cds.reflect.overlay;

import static com.sap.cds.reflect.CdsBaseType.INT64;
import static com.sap.cds.reflect.CdsBaseType.STRING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.cds.CdsException;
import com.sap.cds.ql.CQL;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.reflect.CdsAssociationType;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.reflect.CdsSimpleType;
import com.sap.cds.stubs.BookshopModel;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CdsModelExtenderTest {

  static List<String> names(CdsEntity entity) {
    return entity.elements().map(CdsElement::getName).toList();
  }

  @Test
  void extendAddsAndChangesEntitiesAndLeavesTheOriginal() {
    CdsModel shop = BookshopModel.bookshop();
    // Each and() climbs one level: after an element back to its entity, after an entity back to
    // the extender, so two in a row close an element and then its entity.
    CdsModel model = CdsModelExtender.extend(shop).entity("bookshop.Reviews")
        .addElement("ID").type(INT64).addAnnotation("key", true).and()
        .addElement("text").type(STRING).and()
        .addAssociation("book").toOne("bookshop.Books").and()
        .addAnnotation("readonly", true).and()
        .entity("bookshop.Authors").addElement("country").type(STRING).and().and()
        .build();

    CdsEntity reviews = model.getEntity("bookshop.Reviews");
    assertEquals(List.of("ID", "text", "book"), names(reviews));
    // Only ID carries the key annotation, so it comes first among the key elements.
    assertEquals("ID", reviews.keyElements().findFirst().get().getName());
    assertEquals(Map.of("readonly", true), reviews.annotations());
    assertSame(STRING, reviews.getElement("text").getType().as(CdsSimpleType.class).getType());
    CdsAssociationType book = reviews.getElement("book").getType().as(CdsAssociationType.class);
    // The target resolves to the Books object of the built model itself.
    assertSame(model.getEntity("bookshop.Books"), book.getTarget());
    assertTrue(!book.isToMany() && !book.isComposition());
    CdsEntity authors = model.getEntity("bookshop.Authors");
    assertEquals(List.of("ID", "name", "dateOfBirth", "books", "country"), names(authors));
    // The existing author association of Books now targets the extended Authors object, so
    // entities in the new model point at one another.
    assertSame(authors, model.getEntity("bookshop.Books").getElement("author").getType()
        .as(CdsAssociationType.class).getTarget());
    // Base entities keep their order, and new ones are appended.
    assertEquals(List.of("bookshop.Books", "bookshop.Authors", "bookshop.Chapters", "bookshop.Reviews"),
        model.entities().map(CdsEntity::getQualifiedName).toList());

    assertTrue(shop.findEntity("bookshop.Reviews").isEmpty());
    assertTrue(shop.getEntity("bookshop.Authors").findElement("country").isEmpty());
  }

  @Test
  void elementsCompositionsAndTargetsFollowTheirRules() {
    CdsModelExtender extender = CdsModelExtender.extend(BookshopModel.bookshop());
    CdsEntityExtender books = extender.entity("bookshop.Books");
    // element(name) only opens an element that already exists, and isbn is not in Books, so it
    // throws naming the element.
    assertTrue(assertThrows(CdsException.class, () -> books.element("isbn")).getMessage().contains("isbn"));
    books.element("stock").type(INT64, Map.of("precision", 19));
    CqnPredicate on = CQL.get("ID").isNotNull();
    // A second entity call for Books adds to the same entity, and after build both this
    // composition and the stock change show.
    extender.entity("bookshop.Books").addComposition("notes").toMany("bookshop.Chapters").on(on);

    CdsEntity built = extender.build().getEntity("bookshop.Books");
    assertSame(INT64, built.getElement("stock").getType().as(CdsSimpleType.class).getType());
    CdsAssociationType notes = built.getElement("notes").getType().as(CdsAssociationType.class);
    assertTrue(notes.isComposition() && notes.isToMany());
    assertEquals("bookshop.Chapters", notes.getTarget().getQualifiedName());
    assertSame(on, notes.onCondition().get());

    // The extender stays usable after build, and an association to an entity missing from the
    // model makes the next build throw naming that target.
    books.addAssociation("shelf").toOne("bookshop.Shelves");
    assertTrue(assertThrows(CdsException.class, extender::build).getMessage().contains("bookshop.Shelves"));
  }
}
