/*
 * Builds the reference side of query trees: dotted paths split into segments, element references,
 * entity paths that grow step by step, and the inline, expand, sort, limit and subquery items made
 * from them. Segments come from dotted strings or existing references through path and copy as Seg
 * lists, which Type, ElementRefImpl and TypeRef each keep as an unmodifiable copy. Type is the
 * fluent entry point: to, get, filter, inline and expand each return a new object instead of
 * changing it. RefBuilderImpl goes the other way, turning a finished reference back into an
 * editable segment list and then into a fresh reference on build.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.ql.ElementRef;
import com.sap.cds.ql.Expand;
import com.sap.cds.ql.Limit;
import com.sap.cds.ql.RefBuilder;
import com.sap.cds.ql.RefSegment;
import com.sap.cds.ql.Selectable;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.StructuredTypeRef;
import com.sap.cds.ql.Value;
import com.sap.cds.ql.cqn.CqnElementRef;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference;
import com.sap.cds.ql.cqn.CqnReference.Segment;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnStar;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnSubQuery;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** References, their segments, and the select list items and sort and limit clauses built on them. */
final class Refs {

	private Refs() {
	}

	/**
	 * Rebuilds each segment as a new Seg with the same id and filter, so setters on the result
	 * leave the source segments unchanged; an absent filter becomes null.
	 */
	static List<Seg> copy(List<? extends Segment> segments) {
		return segments.stream().map(s -> new Seg(s.id(), s.filter().orElse(null))).collect(Collectors.toList());
	}

	/**
	 * Appends one filterless segment per dot-separated part to a copy of the prefix, leaving the
	 * prefix itself untouched; prefix [Books] with "author.name" gives [Books, author, name].
	 * String.split drops trailing empty parts, while an inner empty part, as in "a..b", becomes a
	 * segment with an empty id.
	 */
	static List<Seg> path(List<Seg> prefix, String path) {
		List<Seg> l = new ArrayList<>(prefix);
		Stream.of(path.split("\\.")).map(id -> new Seg(id, null)).forEach(l::add);
		return l;
	}

	/**
	 * A path with no entity prefix: "author.name" yields a reference with the segments author and
	 * name.
	 */
	static <T> ElementRef<T> element(String path) {
		return new ElementRefImpl<>(path(List.of(), path));
	}

	/**
	 * A mutable segment serving both as a query segment and as the editable segment of RefBuilder.
	 * List.copyOf in the holders copies only the list, not the Seg objects, so a setter on a Seg
	 * is seen by every list that holds it; RefBuilderImpl therefore copies segments both on the
	 * way in and on the way out.
	 */
	static final class Seg implements RefSegment, RefBuilder.RefSegment, Json.Node {
		String id;
		CqnPredicate filter;

		Seg(String id, CqnPredicate filter) {
			this.id = id;
			this.filter = filter;
		}

		@Override
		public Optional<CqnPredicate> filter() {
			return Optional.ofNullable(filter);
		}

		@Override
		public String id() {
			return id;
		}

		@Override
		public void setId(String id) {
			this.id = id;
		}

		@Override
		public void setFilter(CqnPredicate filter) {
			this.filter = filter;
		}

		@Override
		public Seg id(String id) {
			this.id = id;
			return this;
		}

		@Override
		public Seg filter(CqnPredicate filter) {
			this.filter = filter;
			return this;
		}

		/**
		 * Serialises to the bare id when there is no filter, otherwise to a map of the id and the
		 * filter's tokens under where; a plain author segment becomes just "author".
		 */
		@Override
		public Object json() {
			return filter == null ? id : Json.map("id", id, "where", Json.tokens(filter));
		}
	}

	/**
	 * An element path usable as an expression; its segment list is fixed at construction, while
	 * the alias and type that displayName reads and RefBuilderImpl sets are fields inherited from
	 * Expr.
	 */
	static final class ElementRefImpl<T> extends Expr<T> implements ElementRef<T> {
		final List<Seg> segments;

		ElementRefImpl(List<Seg> segments) {
			this.segments = List.copyOf(segments);
		}

		/**
		 * Returns a new unmodifiable list on each call, so callers cannot change the segments
		 * through it.
		 */
		@Override
		public List<Segment> segments() {
			return List.copyOf(segments);
		}

		@Override
		Map<String, Object> node() {
			return Json.map("ref", Json.list(segments));
		}

		/**
		 * Falls back to the ids joined with dots when no alias was set: the segments author and
		 * name give "author.name".
		 */
		@Override
		public String displayName() {
			return alias != null ? alias : segments.stream().map(Seg::id).collect(Collectors.joining("."));
		}

		/**
		 * Narrows the return type of the inherited as, so chained calls keep the ElementRef
		 * methods.
		 */
		@Override
		public ElementRef<T> as(String alias) {
			return (ElementRef<T>) super.as(alias);
		}

		@Override
		public <U> Value<U> type(String type) {
			return super.type(type);
		}

		/**
		 * Uses the ElementRef interface's default accept rather than any inherited one.
		 */
		@Override
		public void accept(CqnVisitor visitor) {
			ElementRef.super.accept(visitor);
		}
	}

	/**
	 * An unmodifiable entity reference with an optional alias, produced by Type.asRef and by
	 * RefBuilderImpl.build for non-element references.
	 */
	static final class TypeRef implements StructuredTypeRef, Json.Node {
		final List<Seg> segments;
		final String alias;

		TypeRef(List<Seg> segments, String alias) {
			this.segments = List.copyOf(segments);
			this.alias = alias;
		}

		@Override
		public List<Segment> segments() {
			return List.copyOf(segments);
		}

		@Override
		public Optional<String> alias() {
			return Optional.ofNullable(alias);
		}

		@Override
		public Object json() {
			return Json.map("ref", Json.list(segments), "as", alias);
		}

		@Override
		public String toString() {
			return toJson();
		}
	}

	/** A path to an entity: the root of a statement, or relative to its target where the segments are empty. */
	static class Type implements StructuredType<Type> {
		/**
		 * The path of this type; each derived Type builds a new list instead of changing this one.
		 */
		final List<Seg> segments;

		Type(List<Seg> segments) {
			this.segments = List.copyOf(segments);
		}

		@Override
		public Type getType() {
			return this;
		}

		/**
		 * Extends the path with the dotted segments: a Type on [Books] with to("author") gives
		 * [Books, author].
		 */
		@Override
		public StructuredType<?> to(String path) {
			return new Type(path(segments, path));
		}

		/**
		 * Element references keep the entity path as their prefix: [Books] with get("title")
		 * yields the segments [Books, title].
		 */
		@Override
		public <E> ElementRef<E> get(String path) {
			return new ElementRefImpl<>(path(segments, path));
		}

		/**
		 * Replaces the last segment with a copy whose filter is Preds.and of its old filter, which
		 * may be null, and the new one; earlier segments stay as they are. The path needs at least
		 * one segment, since remove on an empty list throws IndexOutOfBoundsException.
		 */
		@Override
		public Type filter(CqnPredicate filter) {
			List<Seg> l = new ArrayList<>(segments);
			Seg last = l.remove(l.size() - 1);
			l.add(new Seg(last.id, Preds.and(last.filter, filter)));
			return new Type(l);
		}

		/**
		 * The callback receives a Type with an empty path, so the references it builds are
		 * relative to the filtered segment rather than to the root.
		 */
		@Override
		public Type filter(Function<Type, CqnPredicate> filter) {
			return filter(filter.apply(new Type(List.of())));
		}

		@Override
		public StructuredTypeRef asRef() {
			return new TypeRef(segments, null);
		}

		@Override
		public CqnSelectListItem inline(List<CqnSelectListItem> items) {
			return new Inline(asRef(), items);
		}

		/**
		 * The Type handed to ExpandImpl has an empty path, so sort functions applied later build
		 * references relative to the expanded target.
		 */
		@Override
		public Expand<Type> expand(List<CqnSelectListItem> items) {
			return new ExpandImpl<>(asRef(), items, new Type(List.of()));
		}

		/**
		 * With no names, the expansion selects everything through a single star item.
		 */
		@Override
		public Expand<Type> expand(String... names) {
			return expand(names.length == 0 ? List.of(CqnStar.star()) : items(names));
		}

		@Override
		public String toString() {
			return asRef().toJson();
		}
	}

	/**
	 * Maps "*" to the star item and every other name to an element reference split on dots; names
	 * keep their order, and duplicates are kept.
	 */
	static List<CqnSelectListItem> items(String... names) {
		return Stream.of(names).map(n -> "*".equals(n) ? CqnStar.star() : element(n)).collect(Collectors.toList());
	}

	/**
	 * An inline select item: a structured reference paired with an unmodifiable copy of its nested
	 * items, named after the reference's last segment.
	 */
	static final class Inline implements Selectable, Json.Node {
		final StructuredTypeRef ref;
		final List<CqnSelectListItem> items;

		Inline(StructuredTypeRef ref, List<CqnSelectListItem> items) {
			this.ref = ref;
			this.items = List.copyOf(items);
		}

		@Override
		public String displayName() {
			return ref.lastSegment();
		}

		@Override
		public Object json() {
			return Json.map("ref", Json.list(ref.segments()), "inline", Json.list(items));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			visitor.visit(this);
		}
	}

	/**
	 * A mutable expand item whose setters change this object and return it. Sort functions receive
	 * the type given at construction; order, count and limit are written to JSON only once set.
	 */
	static final class ExpandImpl<T extends StructuredType<?>> implements Expand<T>, Selectable, Json.Node {
		StructuredTypeRef ref;
		List<CqnSelectListItem> items;
		List<CqnSortSpecification> orderBy = List.of();
		Limit limit;
		boolean inlineCount;
		String alias;
		T type;

		ExpandImpl(StructuredTypeRef ref, List<? extends CqnSelectListItem> items, T type) {
			this.ref = ref;
			this.items = List.copyOf(items);
			this.type = type;
		}

		@Override
		public StructuredTypeRef ref() {
			return ref;
		}

		@Override
		public CqnStructuredTypeRef prefix() {
			return ref;
		}

		@Override
		public List<CqnSelectListItem> items() {
			return items;
		}

		@Override
		public List<CqnSortSpecification> orderBy() {
			return orderBy;
		}

		@Override
		public String displayName() {
			return alias != null ? alias : ref.lastSegment();
		}

		/**
		 * Both values become literals, and a later call replaces the whole limit.
		 */
		@Override
		public Expand<T> limit(long top, long skip) {
			limit = new LimitImpl(Values.literal(top), Values.literal(skip));
			return this;
		}

		/**
		 * Replaces the items with a new list in the iterable's order.
		 */
		@Override
		public Expand<T> items(Iterable<? extends Selectable> items) {
			List<CqnSelectListItem> l = new ArrayList<>();
			items.forEach(l::add);
			this.items = l;
			return this;
		}

		/**
		 * Each name becomes an ascending sort on an element reference split on dots, replacing any
		 * earlier order.
		 */
		@Override
		public Expand<T> orderBy(String... names) {
			return orderBy(Stream.of(names).map(n -> element(n).asc()).collect(Collectors.toList()));
		}

		@Override
		public Expand<T> orderBy(List<CqnSortSpecification> sortSpecs) {
			orderBy = List.copyOf(sortSpecs);
			return this;
		}

		@Override
		public Expand<T> orderBy(Function<T, CqnSortSpecification> s1) {
			return sort(s1);
		}

		@Override
		public Expand<T> orderBy(Function<T, CqnSortSpecification> s1, Function<T, CqnSortSpecification> s2) {
			return sort(s1, s2);
		}

		@Override
		public Expand<T> orderBy(Function<T, CqnSortSpecification> s1, Function<T, CqnSortSpecification> s2,
				Function<T, CqnSortSpecification> s3) {
			return sort(s1, s2, s3);
		}

		@Override
		public Expand<T> orderBy(Function<T, CqnSortSpecification> s1, Function<T, CqnSortSpecification> s2,
				Function<T, CqnSortSpecification> s3, Function<T, CqnSortSpecification> s4) {
			return sort(s1, s2, s3, s4);
		}

		@Override
		public Expand<T> orderBy(Function<T, CqnSortSpecification> s1, Function<T, CqnSortSpecification> s2,
				Function<T, CqnSortSpecification> s3, Function<T, CqnSortSpecification> s4,
				Function<T, CqnSortSpecification> s5) {
			return sort(s1, s2, s3, s4, s5);
		}

		@Override
		@SafeVarargs
		public final Expand<T> orderBy(Function<T, CqnSortSpecification>... sortSpecs) {
			return sort(sortSpecs);
		}

		/**
		 * Applies each function to the stored type in argument order and replaces the order with
		 * the results; each fixed-arity orderBy overload above funnels here.
		 */
		@SafeVarargs
		private Expand<T> sort(Function<T, CqnSortSpecification>... sortSpecs) {
			return orderBy(Stream.of(sortSpecs).map(f -> f.apply(type)).collect(Collectors.toList()));
		}

		@Override
		public Expand<T> inlineCount() {
			return inlineCount(true);
		}

		@Override
		public Expand<T> inlineCount(boolean count) {
			inlineCount = count;
			return this;
		}

		@Override
		public Expand<T> as(String alias) {
			this.alias = alias;
			return this;
		}

		/**
		 * The order is left out when empty, count is written only as true, and the alias is passed
		 * even when null.
		 */
		@Override
		public Object json() {
			return Json.map("ref", Json.list(ref.segments()), "expand", Json.list(items), "orderBy",
					orderBy.isEmpty() ? null : Json.list(orderBy), "limit", Json.of(limit), "count",
					inlineCount ? true : null, "as", alias);
		}
	}

	/**
	 * A sort specification whose nulls placement is a plain string carried into the JSON as given;
	 * item() casts the value, so it works only for values that are also select list items.
	 */
	static final class Sort implements CqnSortSpecification, Json.Node {
		final CqnValue value;
		final Order order;
		final String nulls;

		Sort(CqnValue value, Order order, String nulls) {
			this.value = value;
			this.order = order;
			this.nulls = nulls;
		}

		@Override
		public CqnSelectListItem item() {
			return (CqnSelectListItem) value;
		}

		@Override
		public Order order() {
			return order;
		}

		/**
		 * Starts from the value's own JSON, which the cast requires to be a map, then adds sort
		 * and nulls; a sort on an element reference gives its ref map plus those two keys.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public Object json() {
			Map<String, Object> m = Json.map();
			m.putAll((Map<String, Object>) Json.of(value));
			m.putAll(Json.map("sort", order.toString(), "nulls", nulls));
			return m;
		}
	}

	/**
	 * Row count and offset as values; top and skip read them back as numbers only when they are
	 * numeric literals.
	 */
	static final class LimitImpl implements Limit, Json.Node {
		final CqnValue rows;
		final CqnValue offset;

		LimitImpl(CqnValue rows, CqnValue offset) {
			this.rows = rows;
			this.offset = offset;
		}

		@Override
		public long top() {
			// Gives -1 when the row count is absent or is not a numeric literal, such as a
			// parameter.
			return number(rows, -1);
		}

		/**
		 * Gives 0 when the offset is absent or is not a numeric literal.
		 */
		@Override
		public long skip() {
			return number(offset, 0);
		}

		private static long number(CqnValue v, long otherwise) {
			return v != null && v.isLiteral() && v.asLiteral().value() instanceof Number n ? n.longValue() : otherwise;
		}

		@Override
		public Limit limit(long rows, long offset) {
			return new LimitImpl(Values.literal(rows), Values.literal(offset));
		}

		@Override
		public Object json() {
			// The offset is left out when absent or a literal zero, so limit(10, 0) writes only
			// rows; a non-literal offset makes number return -1 and is therefore kept.
			boolean noOffset = offset == null || number(offset, -1) == 0;
			return Json.map("rows", Json.of(rows), "offset", noOffset ? null : Json.of(offset));
		}
	}

	/**
	 * Wraps a select; visiting it visits the wrapped query directly, with no separate visit for
	 * the wrapper.
	 */
	static final class SubQuery implements CqnSubQuery, Json.Node {
		final CqnSelect query;

		SubQuery(CqnSelect query) {
			this.query = query;
		}

		@Override
		public CqnSelect query() {
			return query;
		}

		@Override
		public Object json() {
			return Json.of(query);
		}

		@Override
		public void accept(CqnVisitor visitor) {
			query.accept(visitor);
		}
	}

	/**
	 * Turns an existing reference into an editable segment list and rebuilds it; the element flag
	 * chooses whether build yields an element reference or a type reference.
	 */
	static final class RefBuilderImpl<T extends CqnReference> implements RefBuilder<T> {
		final List<RefSegment> segments;
		final boolean element;
		String alias;
		String type;

		/**
		 * Segments are copied on the way in, so edits never reach the source reference. The alias
		 * comes from a structured type reference or an ElementRefImpl, the type only from the
		 * latter; any other reference starts with both null.
		 */
		RefBuilderImpl(CqnReference ref, boolean element) {
			this.segments = new ArrayList<>(copy(ref.segments()));
			this.element = element;
			if (ref instanceof CqnStructuredTypeRef typeRef) {
				alias = typeRef.alias().orElse(null);
			} else if (ref instanceof ElementRefImpl<?> elementRef) {
				alias = elementRef.alias;
				type = elementRef.type;
			}
		}

		/**
		 * The live list: changes made through it, or to its segments, shape what build produces.
		 */
		@Override
		public List<RefSegment> segments() {
			return segments;
		}

		@Override
		public Stream<RefSegment> stream() {
			return segments.stream();
		}

		/**
		 * The first and the last segment; both throw on an empty path.
		 */
		@Override
		public RefSegment rootSegment() {
			return segments.get(0);
		}

		@Override
		public RefSegment targetSegment() {
			return segments.get(segments.size() - 1);
		}

		@Override
		public RefBuilder<T> as(String alias) {
			this.alias = alias;
			return this;
		}

		@Override
		public RefBuilder<T> type(String type) {
			this.type = type;
			return this;
		}

		/**
		 * Copies the segments again, so later edits to this builder do not change the built
		 * reference; for a type reference the type set through type() is dropped.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public T build() {
			List<Seg> segs = copy(segments);
			if (!element) {
				return (T) new TypeRef(segs, alias);
			}
			ElementRefImpl<?> ref = new ElementRefImpl<>(segs);
			ref.alias = alias;
			ref.type = type;
			return (T) ref;
		}
	}
}
