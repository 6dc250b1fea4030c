/*
 * Implements insert, upsert, update and delete statements and the key lookup they share. Xsert
 * keeps a list of entry maps for insert and upsert; Filtered keeps the target reference, type,
 * entity and a where predicate for update and delete; both return themselves from setters through
 * a self type parameter. byId finds the target entity by walking association elements from the
 * root entity, and visitors see the reference, then the where clause when one is set, then the
 * statement.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.ql.Delete;
import com.sap.cds.ql.Insert;
import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.Update;
import com.sap.cds.ql.Upsert;
import com.sap.cds.ql.cqn.CqnDelete;
import com.sap.cds.ql.cqn.CqnInsert;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference.Segment;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnUpdate;
import com.sap.cds.ql.cqn.CqnUpsert;
import com.sap.cds.ql.cqn.CqnValidationException;
import com.sap.cds.ql.cqn.CqnVisitor;
import com.sap.cds.reflect.CdsAssociationType;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Insert, upsert, update and delete. */
final class Stmts {

	private Stmts() {
	}

	/**
	 * Keeps the first occurrence of each name in iteration order: [b, a, b] gives [b, a].
	 */
	static Set<String> set(Iterable<String> names) {
		Set<String> s = new LinkedHashSet<>();
		names.forEach(s::add);
		return s;
	}

	/**
	 * Compares the single key of the statement's target: of the entity the statement was built from, followed
	 * along the path, else the element ID.
	 */
	static Predicate byId(CdsEntity entity, CqnStructuredTypeRef ref, Object id) {
		// With no entity the key defaults to ID; otherwise the target must have exactly one key
		// element, so an entity keyed by ID and locale fails with a message ending "has 2".
		String key = "ID";
		if (entity != null) {
			CdsEntity target = target(entity, ref.segments());
			List<CdsElement> keys = target.keyElements().collect(Collectors.toList());
			if (keys.size() != 1) {
				throw new CqnValidationException(
						"byId needs a single key; " + target.getQualifiedName() + " has " + keys.size());
			}
			key = keys.get(0).getName();
		}
		// The id becomes a value through Expr.value and is compared for equality with a reference
		// to the key element.
		return Refs.element(key).eq(Expr.value(id));
	}

	/** The entity that the path's segments after the first lead to from the given root entity. */
	static CdsEntity target(CdsEntity root, List<? extends Segment> segments) {
		// Needs at least one segment, since the first names the root itself; [Books, author]
		// reaches the target of the association element author of Books. Each later id must name
		// an association of the entity reached so far.
		CdsEntity target = root;
		for (Segment s : segments.subList(1, segments.size())) {
			target = target.getElement(s.id()).getType().as(CdsAssociationType.class).getTarget();
		}
		return target;
	}

	/**
	 * Copies each map shallowly into a LinkedHashMap, keeping key order, so later changes to the
	 * caller's maps do not show here.
	 */
	static List<Map<String, Object>> entries(Iterable<? extends Map<String, ?>> entries) {
		List<Map<String, Object>> l = new ArrayList<>();
		entries.forEach(e -> l.add(new LinkedHashMap<>(e)));
		return l;
	}

	/**
	 * The unchecked casts to S hold because each subclass passes its own interface as S and
	 * implements it.
	 */
	abstract static class Xsert<S> implements Json.Node {
		final CqnStructuredTypeRef ref;
		List<Map<String, Object>> entries = new ArrayList<>();

		Xsert(CqnStructuredTypeRef ref) {
			this.ref = ref;
		}

		@SuppressWarnings("unchecked")
		public S entries(Iterable<? extends Map<String, ?>> entries) {
			this.entries = Stmts.entries(entries);
			return (S) this;
		}

		@SuppressWarnings("unchecked")
		public S entry(Map<String, ?> values) {
			entries.add(new LinkedHashMap<>(values));
			return (S) this;
		}

		/** Puts the value into the last entry, or into a new one where there is none. */
		@SuppressWarnings("unchecked")
		public S entry(String name, Object value) {
			if (entries.isEmpty()) {
				entries.add(new LinkedHashMap<>());
			}
			entries.get(entries.size() - 1).put(name, value);
			return (S) this;
		}

		public CqnStructuredTypeRef ref() {
			return ref;
		}

		public List<Map<String, Object>> entries() {
			return entries;
		}

		/**
		 * The distinct keys across all entries, in order of first appearance.
		 */
		public Stream<String> elements() {
			return entries.stream().flatMap(e -> e.keySet().stream()).distinct();
		}

		/**
		 * Chooses INSERT for instances that are a CqnInsert and UPSERT for all others.
		 */
		@Override
		public Object json() {
			return Json.map(this instanceof CqnInsert ? "INSERT" : "UPSERT",
					Json.map("into", Json.of(ref), "entries", Json.of(entries)));
		}

		@Override
		public String toString() {
			return toJson();
		}
	}

	static final class InsertImpl extends Xsert<Insert> implements Insert {
		InsertImpl(CqnStructuredTypeRef ref) {
			super(ref);
		}

		/**
		 * The reference is visited before the statement itself.
		 */
		@Override
		public void accept(CqnVisitor visitor) {
			ref.accept(visitor);
			visitor.visit(this);
		}
	}

	static final class UpsertImpl extends Xsert<Upsert> implements Upsert {
		UpsertImpl(CqnStructuredTypeRef ref) {
			super(ref);
		}

		@Override
		public void accept(CqnVisitor visitor) {
			ref.accept(visitor);
			visitor.visit(this);
		}
	}

	/**
	 * The filtering part that update and delete share; where passes the earlier predicate and the
	 * new one to Preds.and, and byId takes the key from the entity, when one is given, along the
	 * reference.
	 */
	abstract static class Filtered<T extends StructuredType<?>, S> implements Json.Node {
		final CqnStructuredTypeRef ref;
		final T type;
		final CdsEntity entity;
		CqnPredicate where;

		Filtered(CqnStructuredTypeRef ref, T type, CdsEntity entity) {
			this.ref = ref;
			this.type = type;
			this.entity = entity;
		}

		@SuppressWarnings("unchecked")
		public S where(CqnPredicate predicate) {
			where = Preds.and(where, predicate);
			return (S) this;
		}

		public S where(Function<T, CqnPredicate> predicate) {
			return where(predicate.apply(type));
		}

		public S matching(Map<String, ?> values) {
			return where(Preds.matching(values));
		}

		public S byId(Object id) {
			return where(Stmts.byId(entity, ref, id));
		}

		public S byParams(String... names) {
			return byParams(Arrays.asList(names));
		}

		public S byParams(Collection<String> names) {
			return where(Preds.byParams(names));
		}

		public CqnStructuredTypeRef ref() {
			return ref;
		}

		public Optional<CqnPredicate> where() {
			return Optional.ofNullable(where);
		}

		/**
		 * Visits the reference, then the where clause only when one is set.
		 */
		void visitParts(CqnVisitor visitor) {
			ref.accept(visitor);
			where().ifPresent(w -> w.accept(visitor));
		}

		@Override
		public String toString() {
			return toJson();
		}
	}

	static final class UpdateImpl<T extends StructuredType<?>> extends Filtered<T, Update<T>> implements Update<T> {
		/**
		 * data holds one set of values and entries a list of rows; the two are stored and
		 * serialised independently.
		 */
		Map<String, Object> data = new LinkedHashMap<>();
		List<Map<String, Object>> entries = List.of();

		UpdateImpl(CqnStructuredTypeRef ref, T type, CdsEntity entity) {
			super(ref, type, entity);
		}

		@Override
		public Update<T> entries(Iterable<? extends Map<String, ?>> entries) {
			this.entries = Stmts.entries(entries);
			return this;
		}

		@Override
		public Update<T> data(Map<String, ?> data) {
			this.data = new LinkedHashMap<>(data);
			return this;
		}

		/**
		 * Adds to the current data map, whether the initial empty one or a copy set through
		 * data(Map).
		 */
		@Override
		public Update<T> data(String name, Object value) {
			data.put(name, value);
			return this;
		}

		@Override
		public Map<String, Object> data() {
			return data;
		}

		@Override
		public List<Map<String, Object>> entries() {
			return entries;
		}

		/**
		 * data is written only when non-empty, and where goes through Json.xpr.
		 */
		@Override
		public Object json() {
			return Json.map("UPDATE", Json.map("entity", Json.of(ref), "data", data.isEmpty() ? null : Json.of(data),
					"entries", Json.nonEmpty(entries), "where", Json.xpr(where)));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			visitParts(visitor);
			visitor.visit(this);
		}
	}

	static final class DeleteImpl<T extends StructuredType<?>> extends Filtered<T, Delete<T>> implements Delete<T> {
		DeleteImpl(CqnStructuredTypeRef ref, T type, CdsEntity entity) {
			super(ref, type, entity);
		}

		@Override
		public Object json() {
			return Json.map("DELETE", Json.map("from", Json.of(ref), "where", Json.xpr(where)));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			visitParts(visitor);
			visitor.visit(this);
		}
	}
}
