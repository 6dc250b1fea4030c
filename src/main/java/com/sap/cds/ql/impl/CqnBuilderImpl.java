/*
 * Creates statement builders and copies for the CqnBuilder API. Each statement targets a
 * structured type reference built from an entity name, a CdsEntity, a typed entity class or a type
 * given directly, after applying the caller's path function to the root type. Name and CdsEntity
 * forms use an untyped root, while class and typed forms keep a typed root through Typed.root. A
 * CdsEntity is kept on select, update and delete, but not on insert or upsert. Copies go to
 * Copier, with a modifier that has only default hooks when the caller gives none.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.ql.CqnBuilder;
import com.sap.cds.ql.CqnParser;
import com.sap.cds.ql.Delete;
import com.sap.cds.ql.ElementRef;
import com.sap.cds.ql.Expand;
import com.sap.cds.ql.Insert;
import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.RefBuilder;
import com.sap.cds.ql.Select;
import com.sap.cds.ql.Source;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.StructuredTypeRef;
import com.sap.cds.ql.Update;
import com.sap.cds.ql.Upsert;
import com.sap.cds.ql.cqn.CqnElementRef;
import com.sap.cds.ql.cqn.CqnExpand;
import com.sap.cds.ql.cqn.CqnModifier;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSource;
import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnSubQuery;
import com.sap.cds.reflect.CdsEntity;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

/** The builder that the service loader finds for {@link CqnBuilder}. */
public class CqnBuilderImpl implements CqnBuilder {

	/**
	 * Uses only the interface's default hooks; the copy methods without a modifier pass it to
	 * Copier.
	 */
	private static final CqnModifier IDENTITY = new CqnModifier() {
	};

	private final Support support = new Support();

	private static Refs.Type root() {
		// A type with no segments serves as the untyped root for statements built from names or
		// refs.
		return new Refs.Type(List.of());
	}

	private static CqnStructuredTypeRef ref(String name, UnaryOperator<StructuredType<?>> path) {
		// Starts from a one-segment type with no filter, named by the qualified name, lets path
		// navigate from it, and takes the reference of wherever path ended; e -> e keeps the plain
		// entity reference.
		return path.apply(new Refs.Type(List.of(new Refs.Seg(name, null)))).asRef();
	}

	@SuppressWarnings("unchecked")
	private static <T extends StructuredType<?>> T untyped() {
		// The unchecked cast lets the one untyped root fill any generic type parameter; erasure
		// means it is not checked at runtime.
		return (T) root();
	}

	@Override
	public Select<StructuredType<?>> select(String qualifiedName) {
		return select(qualifiedName, e -> e);
	}

	@Override
	public Select<StructuredType<?>> select(String qualifiedName, UnaryOperator<StructuredType<?>> path) {
		return new SelectImpl<>(ref(qualifiedName, path), untyped(), null);
	}

	@Override
	public Select<StructuredType<?>> select(CqnSource source) {
		// A select given as source is wrapped as a subquery; any other source, such as a
		// reference, is used directly.
		return new SelectImpl<>(source instanceof CqnSelect select ? new Refs.SubQuery(select) : source, untyped(), null);
	}

	@Override
	public Insert insert(String qualifiedName, UnaryOperator<StructuredType<?>> path) {
		return insert(ref(qualifiedName, path));
	}

	@Override
	public Upsert upsert(String qualifiedName, UnaryOperator<StructuredType<?>> path) {
		return upsert(ref(qualifiedName, path));
	}

	@Override
	public Update<StructuredType<?>> update(String rootEntityName, UnaryOperator<StructuredType<?>> path) {
		return new Stmts.UpdateImpl<>(ref(rootEntityName, path), untyped(), null);
	}

	@Override
	public Delete<StructuredType<?>> delete(String rootEntityName, UnaryOperator<StructuredType<?>> path) {
		return new Stmts.DeleteImpl<>(ref(rootEntityName, path), untyped(), null);
	}

	@Override
	public Insert insert(CqnStructuredTypeRef ref) {
		return new Stmts.InsertImpl(ref);
	}

	@Override
	public Upsert upsert(CqnStructuredTypeRef ref) {
		return new Stmts.UpsertImpl(ref);
	}

	@Override
	public Update<StructuredType<?>> update(CqnStructuredTypeRef ref) {
		return new Stmts.UpdateImpl<>(ref, untyped(), null);
	}

	@Override
	public Delete<StructuredType<?>> delete(CqnStructuredTypeRef ref) {
		return new Stmts.DeleteImpl<>(ref, untyped(), null);
	}

	@Override
	public Select<StructuredType<?>> select(CdsEntity entity) {
		return select(entity, e -> e);
	}

	@Override
	public Select<StructuredType<?>> select(CdsEntity entity, UnaryOperator<StructuredType<?>> path) {
		// The entity is kept on the select, unlike the insert and upsert overloads that take an
		// entity.
		return new SelectImpl<>(ref(entity.getQualifiedName(), path), untyped(), entity);
	}

	@Override
	public Insert insert(CdsEntity entity, UnaryOperator<StructuredType<?>> path) {
		return insert(ref(entity.getQualifiedName(), path));
	}

	@Override
	public Upsert upsert(CdsEntity entity, UnaryOperator<StructuredType<?>> path) {
		return upsert(ref(entity.getQualifiedName(), path));
	}

	@Override
	public Update<StructuredType<?>> update(CdsEntity entity, UnaryOperator<StructuredType<?>> path) {
		return new Stmts.UpdateImpl<>(ref(entity.getQualifiedName(), path), untyped(), entity);
	}

	@Override
	public Delete<StructuredType<?>> delete(CdsEntity entity, UnaryOperator<StructuredType<?>> path) {
		return new Stmts.DeleteImpl<>(ref(entity.getQualifiedName(), path), untyped(), entity);
	}

	@Override
	public <E extends StructuredType<E>> Select<E> select(Class<E> entity) {
		return select(entity, e -> e);
	}

	@Override
	public <E extends StructuredType<E>, R extends StructuredType<R>> Select<R> select(Class<E> entity,
			Function<E, R> path) {
		// path navigates from the typed entity; the statement targets where it ended, and its root
		// type comes from Typed.root of that target.
		R target = path.apply(Typed.entity(entity));
		return new SelectImpl<>(target.asRef(), Typed.root(target), null);
	}

	/** A select from an entity's path, or from a select or table function given as source. */
	@Override
	public <E extends StructuredType<E>> Select<E> select(Source<E> source) {
		// A typed entity path keeps its typed root; a select or other source falls back to the
		// untyped root, and a source that is not a CqnSource throws ClassCastException.
		if (source instanceof StructuredType<?> type) {
			return new SelectImpl<>(type.asRef(), Typed.root(source), null);
		}
		return new SelectImpl<>(source instanceof CqnSelect select ? new Refs.SubQuery(select) : (CqnSource) source,
				untyped(), null);
	}

	@Override
	public <E extends StructuredType<?>> Insert insert(E entity) {
		return insert(entity.asRef());
	}

	@Override
	public <E extends StructuredType<?>> Upsert upsert(E entity) {
		return upsert(entity.asRef());
	}

	@Override
	public <E extends StructuredType<?>> Update<E> update(E entity) {
		return new Stmts.UpdateImpl<>(entity.asRef(), Typed.root(entity), null);
	}

	@Override
	public <E extends StructuredType<?>> Delete<E> delete(E entity) {
		return new Stmts.DeleteImpl<>(entity.asRef(), Typed.root(entity), null);
	}

	@Override
	public <E extends StructuredType<E>, R extends StructuredType<R>> Insert insert(Class<E> entity,
			Function<E, R> path) {
		return insert(path.apply(Typed.entity(entity)));
	}

	@Override
	public <E extends StructuredType<E>, R extends StructuredType<R>> Delete<R> delete(Class<E> entity,
			Function<E, R> path) {
		return delete(path.apply(Typed.entity(entity)));
	}

	@Override
	public <E extends StructuredType<E>, R extends StructuredType<R>> Upsert upsert(Class<E> entity,
			Function<E, R> path) {
		return upsert(path.apply(Typed.entity(entity)));
	}

	@Override
	public <E extends StructuredType<E>, R extends StructuredType<R>> Update<R> update(Class<E> entity,
			Function<E, R> path) {
		return update(path.apply(Typed.entity(entity)));
	}

	@Override
	public RefBuilder<StructuredTypeRef> copy(CqnStructuredTypeRef ref) {
		return new Refs.RefBuilderImpl<>(ref, false);
	}

	@Override
	public RefBuilder<ElementRef<?>> copy(CqnElementRef ref) {
		return new Refs.RefBuilderImpl<>(ref, true);
	}

	@Override
	public Expand<?> copy(CqnExpand expand) {
		// Goes through Copier's item path, so alias and inline count are carried over as there;
		// the result is cast to Expand.
		return (Expand<?>) new Copier(IDENTITY).item(expand);
	}

	@Override
	public Predicate copy(CqnPredicate predicate) {
		return copy(predicate, IDENTITY);
	}

	@Override
	public Predicate copy(CqnPredicate predicate, CqnModifier modifier) {
		return new Copier(modifier).predicate(predicate);
	}

	@Override
	public <S extends CqnStatement, R extends S> R copy(S statement) {
		return copy(statement, IDENTITY);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <S extends CqnStatement, R extends S> R copy(S statement, CqnModifier modifier) {
		// The cast to R is unchecked; Copier builds a statement of the same kind as its input.
		return (R) new Copier(modifier).statement(statement);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <S extends CqnSubQuery> S copy(S subquery, CqnModifier modifier) {
		// Only the inner select is copied; the result is a fresh subquery wrapper, cast unchecked
		// to S.
		return (S) new Refs.SubQuery(new Copier(modifier).select(subquery.query()));
	}

	@Override
	public CqnParser parse() {
		// Each call gets its own parser.
		return new Parser();
	}

	@Override
	public QueryBuilderSupport support() {
		return support;
	}

	@Override
	public Predicate matching(Map<String, ?> values) {
		return Preds.matching(values);
	}
}
