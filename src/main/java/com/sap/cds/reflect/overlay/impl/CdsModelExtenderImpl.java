/*
 * Builds a new model from an existing one plus changes. entity() gives an extender for an existing
 * or a new entity, and its element extenders add or change elements, associations and
 * compositions. build() copies every entity, applies the changed ones over the copies, and builds
 * all entities against the new model. Associations in that model resolve their targets by name
 * from it. Before it returns, build() makes every association target resolve, so it throws a
 * CdsException if one is unknown.
 */
package com.sap.cds.reflect.overlay.impl;

import com.sap.cds.CdsException;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.reflect.CdsAssociationType;
import com.sap.cds.reflect.CdsBaseType;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.reflect.CdsType;
import com.sap.cds.reflect.impl.CdsAssociationTypeImpl;
import com.sap.cds.reflect.impl.CdsElementImpl;
import com.sap.cds.reflect.impl.CdsEntityImpl;
import com.sap.cds.reflect.impl.CdsModelImpl;
import com.sap.cds.reflect.impl.CdsSimpleTypeImpl;
import com.sap.cds.reflect.overlay.CdsAssociationExtender;
import com.sap.cds.reflect.overlay.CdsElementExtender;
import com.sap.cds.reflect.overlay.CdsEntityExtender;
import com.sap.cds.reflect.overlay.CdsModelExtender;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

final class CdsModelExtenderImpl implements CdsModelExtender {

  private final CdsModel model;
  /**
   * Extenders for the entities touched through entity(), keyed by name and kept across build
   * calls.
   */
  private final Map<String, EntityExtender> changed = new LinkedHashMap<>();

  CdsModelExtenderImpl(CdsModel model) {
    this.model = model;
  }

  @Override
  public CdsEntityExtender entity(String name) {
    // Repeated calls for the same name return the same extender. A name the model lacks starts an
    // empty entity.
    return changed.computeIfAbsent(name, n -> new EntityExtender(n, model.findEntity(n)));
  }

  // every entity is copied into the new model, so that its associations find their targets there
  @Override
  public CdsModel build() {
    // Starts from fresh copies of all existing entities. putAll then replaces the touched ones and
    // keeps their positions, while entities new to the model are appended.
    Map<String, EntityExtender> all = new LinkedHashMap<>();
    model.entities()
        .forEach(e -> all.put(e.getQualifiedName(), new EntityExtender(e.getQualifiedName(), Optional.of(e))));
    all.putAll(changed);
    Map<String, CdsEntity> entities = new LinkedHashMap<>();
    // The model is created over the still-empty map. That map is filled next, and associations
    // look up their targets in it only when asked.
    CdsModel built = new CdsModelImpl(entities);
    all.forEach((name, e) -> entities.put(name, e.build(built)));
    // Resolves each association target, so an unknown name throws a CdsException here instead of
    // on later use.
    all.values().forEach(e -> e.elements.values().forEach(el -> {
      if (el.association && el.target != null) {
        built.getEntity(el.target);
      }
    }));
    return built;
  }

  final class EntityExtender implements CdsEntityExtender {

    private final String name;
    private final Map<String, ElementExtender> elements = new LinkedHashMap<>();
    private final Map<String, Object> annotations = new LinkedHashMap<>();
    private CqnSelect query;

    EntityExtender(String name, Optional<CdsEntity> original) {
      this.name = name;
      original.ifPresent(e -> {
        // Each existing element is copied into its own extender, so changes never touch the
        // original entity.
        e.elements().forEach(el -> elements.put(el.getName(), new ElementExtender(el)));
        annotations.putAll(e.annotations());
        query = e.query().orElse(null);
      });
    }

    @Override
    public CdsElementExtender addElement(String name) {
      // A plain element has no type until type() is called.
      return add(new ElementExtender(name, false, false));
    }

    @Override
    public CdsElementExtender element(String name) {
      // Only elements that already exist can be changed. For a name that is missing, this throws a
      // CdsException that names the entity.
      ElementExtender element = elements.get(name);
      if (element == null) {
        throw new CdsException("No element " + name + " in entity " + this.name);
      }
      return element;
    }

    @Override
    public CdsAssociationExtender addAssociation(String name) {
      return add(new ElementExtender(name, true, false));
    }

    @Override
    public CdsAssociationExtender addComposition(String name) {
      return add(new ElementExtender(name, true, true));
    }

    private ElementExtender add(ElementExtender element) {
      // A name that is already present is replaced, keeping its position in the element order.
      elements.put(element.name, element);
      return element;
    }

    @Override
    public CdsEntityExtender addAnnotation(String name, Object value) {
      annotations.put(name, value);
      return this;
    }

    @Override
    public CdsEntityExtender query(CqnSelect query) {
      this.query = query;
      return this;
    }

    @Override
    public CdsModelExtender and() {
      return CdsModelExtenderImpl.this;
    }

    CdsEntity build(CdsModel model) {
      return new CdsEntityImpl(name, elements.values().stream().map(e -> e.build(model)).toList(), annotations,
          query);
    }

    // an element, and the association or composition it is when association is set
    final class ElementExtender implements CdsElementExtender, CdsAssociationExtender {

      private final String name;
      private final Map<String, Object> annotations = new LinkedHashMap<>();
      private CdsType type;
      private boolean association;
      private boolean composition;
      private boolean toMany;
      private String target;
      private CqnPredicate on;

      ElementExtender(String name, boolean association, boolean composition) {
        this.name = name;
        this.association = association;
        this.composition = composition;
      }

      ElementExtender(CdsElement original) {
        this(original.getName(), false, false);
        annotations.putAll(original.annotations());
        if (original.getType() instanceof CdsAssociationType a) {
          association = true;
          composition = a.isComposition();
          toMany = a.isToMany();
          // The target is kept as a name, read through the original type's lookup in the original
          // model.
          target = a.getTarget() == null ? null : a.getTarget().getQualifiedName();
          on = a.onCondition().orElse(null);
        } else {
          type = original.getType();
        }
      }

      @Override
      public ElementExtender type(CdsBaseType type) {
        this.type = new CdsSimpleTypeImpl(type);
        // Switching to a simple type makes the element plain. Any stored target and on condition
        // are no longer used by build.
        association = false;
        return this;
      }

      // the facets are dropped: no reflect interface gives them back
      @Override
      public ElementExtender type(CdsBaseType type, Map<String, Object> typeDefinition) {
        return type(type);
      }

      @Override
      public ElementExtender addAnnotation(String name, Object value) {
        annotations.put(name, value);
        return this;
      }

      @Override
      public ElementExtender toOne(String targetRef) {
        // Both toOne and toMany only set the target and the cardinality. The composition flag
        // comes from the add method that created the element.
        target = targetRef;
        toMany = false;
        return this;
      }

      @Override
      public ElementExtender toMany(String targetRef) {
        target = targetRef;
        toMany = true;
        return this;
      }

      @Override
      public ElementExtender on(CqnPredicate onCondition) {
        on = onCondition;
        return this;
      }

      @Override
      public CdsEntityExtender and() {
        return EntityExtender.this;
      }

      CdsElement build(CdsModel model) {
        // An association is built against the new model. A plain element keeps its stored type,
        // which may be null.
        return new CdsElementImpl(name,
            association ? new CdsAssociationTypeImpl(model, target, composition, toMany, on) : type, annotations);
      }
    }
  }
}
