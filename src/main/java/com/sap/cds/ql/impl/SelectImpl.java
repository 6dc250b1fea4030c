/*
 * Holds the state of a select statement as chained calls build it, and writes that state out as a
 * JSON map under SELECT. Each setter changes this object and returns it: list-valued setters
 * replace the earlier list, while where and having pass the earlier predicate and the new one to
 * Preds.and. Functions given to where and having receive the type fixed at construction, and byId
 * uses the entity, which may be null, to find the key.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.Searchable;
import com.sap.cds.ql.Select;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.Value;
import com.sap.cds.ql.cqn.CqnLimit;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnSource;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnSubQuery;
import com.sap.cds.reflect.CdsEntity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class SelectImpl<T extends StructuredType<?>> extends Select<T> implements Json.Node {
	/**
	 * The source: either a structured type reference or a subquery, the two forms ref() accepts.
	 */
	CqnSource from;
	final T type;
	final CdsEntity entity;
	boolean distinct;
	boolean inlineCount;
	List<CqnSelectListItem> items = List.of();
	Set<String> excluding = Set.of();
	CqnPredicate where;
	CqnPredicate search;
	Set<String> searchable = Set.of();
	List<CqnSelectListItem> groupBy = List.of();
	CqnPredicate having;
	List<CqnSortSpecification> orderBy = List.of();
	CqnLimit limit;

	SelectImpl(CqnSource from, T type, CdsEntity entity) {
		this.from = from;
		this.type = type;
		this.entity = entity;
	}

	@Override
	public T getType() {
		return type;
	}

	@Override
	public CqnSource from() {
		return from;
	}

	/** The source reference; for a select from a subquery, the subquery's. */
	@Override
	public CqnStructuredTypeRef ref() {
		// Any source that is neither a subquery nor a structured reference fails the cast with
		// ClassCastException.
		return from instanceof CqnSubQuery subQuery ? subQuery.query().ref() : (CqnStructuredTypeRef) from;
	}

	@Override
	public List<CqnSelectListItem> items() {
		return items;
	}

	@Override
	public Set<String> excluding() {
		return excluding;
	}

	@Override
	public boolean isDistinct() {
		return distinct;
	}

	@Override
	public boolean hasInlineCount() {
		return inlineCount;
	}

	@Override
	public Optional<CqnPredicate> where() {
		return Optional.ofNullable(where);
	}

	@Override
	public Optional<CqnPredicate> search() {
		return Optional.ofNullable(search);
	}

	@Override
	public Set<String> searchableElements() {
		return searchable;
	}

	@Override
	public List<CqnSelectListItem> groupBy() {
		return groupBy;
	}

	@Override
	public Optional<CqnPredicate> having() {
		return Optional.ofNullable(having);
	}

	@Override
	public List<CqnSortSpecification> orderBy() {
		return orderBy;
	}

	@Override
	public Optional<CqnLimit> limit() {
		return Optional.ofNullable(limit);
	}

	/**
	 * distinct and count are written as true or passed as null, never as false; where, search and
	 * having go through Json.xpr.
	 */
	@Override
	public Object json() {
		return Json.map("SELECT", Json.map("distinct", distinct ? true : null, "from", Json.of(from), "columns",
				Json.nonEmpty(items), "excluding", Json.nonEmpty(excluding), "where", Json.xpr(where), "search",
				Json.xpr(search), "searchableElements", Json.nonEmpty(searchable), "groupBy", Json.nonEmpty(groupBy),
				"having", Json.xpr(having), "orderBy", Json.nonEmpty(orderBy), "limit", Json.of(limit), "count",
				inlineCount ? true : null));
	}

	@Override
	public Select<T> distinct() {
		distinct = true;
		return this;
	}

	@Override
	public Select<T> columns(List<CqnSelectListItem> columns) {
		items = List.copyOf(columns);
		return this;
	}

	@Override
	public Select<T> columns(Stream<CqnSelectListItem> columns) {
		return columns(columns.collect(Collectors.toList()));
	}

	@Override
	public Select<T> columns(String... columns) {
		return columns(Refs.items(columns));
	}

	/**
	 * Duplicate names collapse, and the first-seen order is kept.
	 */
	@Override
	public Select<T> excluding(List<String> columns) {
		excluding = new LinkedHashSet<>(columns);
		return this;
	}

	@Override
	public Select<T> where(Function<T, CqnPredicate> condition) {
		return where(condition.apply(type));
	}

	/**
	 * The new where is Preds.and of the current one, null before the first call, and the given
	 * predicate, so a second call hands both to Preds.and instead of discarding the first.
	 */
	@Override
	public Select<T> where(CqnPredicate predicate) {
		where = Preds.and(where, predicate);
		return this;
	}

	@Override
	public Select<T> matching(Map<String, ?> matching) {
		return where(Preds.matching(matching));
	}

	/**
	 * Goes through ref(), so for a select from a subquery the key is resolved along the inner
	 * query's reference.
	 */
	@Override
	public Select<T> byId(Object key) {
		return where(Stmts.byId(entity, ref(), key));
	}

	@Override
	public Select<T> search(String search) {
		this.search = new Preds.Search(search);
		return this;
	}

	/**
	 * Preds.Search::new serves as the Searchable, so the terms the condition builds are Search
	 * predicates; searchable elements set earlier stay as they are.
	 */
	@Override
	public Select<T> search(Function<Searchable, Predicate> condition) {
		this.search = condition.apply(Preds.Search::new);
		return this;
	}

	/**
	 * Sets the searchable elements before delegating, so they are replaced together with the
	 * search.
	 */
	@Override
	public Select<T> search(Function<Searchable, Predicate> condition, Iterable<String> elements) {
		searchable = Stmts.set(elements);
		return search(condition);
	}

	@Override
	public Select<T> search(String search, Iterable<String> elements) {
		searchable = Stmts.set(elements);
		return search(search);
	}

	@Override
	public Select<T> groupBy(List<CqnSelectListItem> elements) {
		groupBy = List.copyOf(elements);
		return this;
	}

	@Override
	public Select<T> groupBy(String... columns) {
		return groupBy(Refs.items(columns));
	}

	@Override
	public Select<T> having(CqnPredicate predicate) {
		having = Preds.and(having, predicate);
		return this;
	}

	@Override
	public Select<T> having(Function<T, CqnPredicate> condition) {
		return having(condition.apply(type));
	}

	@Override
	public Select<T> orderBy(List<CqnSortSpecification> sortSpecs) {
		orderBy = List.copyOf(sortSpecs);
		return this;
	}

	/**
	 * Each name becomes an ascending element sort, replacing any earlier order.
	 */
	@Override
	public Select<T> orderBy(String... names) {
		return orderBy(Stream.of(names).map(n -> Refs.element(n).asc()).collect(Collectors.toList()));
	}

	/**
	 * No offset is stored, so top reads back as rows and skip as 0.
	 */
	@Override
	public Select<T> limit(int rows) {
		return limit(Values.literal(rows), null);
	}

	@Override
	public Select<T> limit(int rows, int offset) {
		return limit(Values.literal(rows), Values.literal(offset));
	}

	@Override
	public Select<T> limit(Value<Integer> rows, Value<Integer> offset) {
		limit = new Refs.LimitImpl(rows, offset);
		return this;
	}
}
