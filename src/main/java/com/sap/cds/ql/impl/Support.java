/*
 * Implements the builder support that the query API uses to create values, functions, predicates,
 * references and sort specifications. Most methods wrap their arguments in one of the value or
 * predicate classes, while many scalar functions become a generic function call named by a string,
 * such as substring or days_between. References come from the Refs helpers, so dotted names split
 * into segments the same way everywhere, and values such as the current time or user id are
 * element references whose names begin with a dollar sign.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.ql.BooleanFunction;
import com.sap.cds.ql.BooleanValue;
import com.sap.cds.ql.CqnBuilder;
import com.sap.cds.ql.ElementRef;
import com.sap.cds.ql.FunctionCall;
import com.sap.cds.ql.Literal;
import com.sap.cds.ql.NullValue;
import com.sap.cds.ql.Parameter;
import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.Value;
import com.sap.cds.ql.When;
import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnContainmentTest;
import com.sap.cds.ql.cqn.CqnMatchPredicate;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnStringExpression;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnValueList;
import com.sap.cds.ql.cqn.CqnVector;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/** The factories of values, functions and predicates. */
class Support implements CqnBuilder.QueryBuilderSupport {

	/**
	 * List.of rejects null elements, so a null argument throws NullPointerException here, unlike
	 * the Iterable overload.
	 */
	private static <T> FunctionCall<T> func(String name, CqnValue... args) {
		return new Values.Func<>(name, List.of(args));
	}

	@Override
	public Value<String> toLower(Value<String> value) {
		return value.toLower();
	}

	@Override
	public Value<String> toUpper(Value<String> value) {
		return value.toUpper();
	}

	@Override
	public <T> Parameter<T> param(String name) {
		return new Values.Param<>(name);
	}

	@Override
	public Value<?> plain(String text) {
		return new Values.Plain<>(text);
	}

	/**
	 * Copies the arguments into an ArrayList in iteration order, which also accepts null elements.
	 */
	@Override
	public <T> FunctionCall<T> func(String name, Iterable<? extends CqnValue> args) {
		List<CqnValue> l = new ArrayList<>();
		args.forEach(l::add);
		return new Values.Func<>(name, l);
	}

	@Override
	public BooleanFunction booleanFunc(String name, List<? extends CqnValue> args) {
		return new Preds.BoolFunc(name, args);
	}

	@Override
	public CqnValueList list(List<? extends CqnValue> values) {
		return new Values.ValueList(values);
	}

	@Override
	public Predicate not(CqnPredicate predicate) {
		return new Preds.Negation(predicate);
	}

	@Override
	public Predicate connect(CqnConnectivePredicate.Operator operator, Iterable<? extends CqnPredicate> predicates) {
		return Preds.connect(operator, predicates);
	}

	/**
	 * Collects all predicates into a list and hands it to connect with OR; withAnd does the same
	 * with AND.
	 */
	@Override
	public Collector<CqnPredicate, ?, CqnPredicate> withOr() {
		return Collectors.collectingAndThen(Collectors.toList(), l -> connect(CqnConnectivePredicate.Operator.OR, l));
	}

	@Override
	public Collector<CqnPredicate, ?, CqnPredicate> withAnd() {
		return Collectors.collectingAndThen(Collectors.toList(), l -> connect(CqnConnectivePredicate.Operator.AND, l));
	}

	/**
	 * The qualified name becomes a single segment and is not split on dots, unlike to(String).
	 */
	@Override
	public StructuredType<?> entity(String qualifiedName) {
		return new Refs.Type(List.of(new Refs.Seg(qualifiedName, null)));
	}

	@Override
	public <T extends StructuredType<T>> T entity(Class<T> entityClass) {
		return Typed.entity(entityClass);
	}

	/**
	 * The proxy wraps a Type over copied segments, so later changes to the given reference's
	 * segments do not reach it.
	 */
	@Override
	public <T extends StructuredType<T>> T entity(Class<T> entityClass, CqnStructuredTypeRef ref) {
		return Typed.proxy(entityClass, new Refs.Type(Refs.copy(ref.segments())));
	}

	/**
	 * Splits on dots: "author.books" gives the segments author and books.
	 */
	@Override
	public StructuredType<?> to(String path) {
		return new Refs.Type(Refs.path(List.of(), path));
	}

	@Override
	public StructuredType<?> to(List<? extends CqnReference.Segment> segments) {
		return new Refs.Type(Refs.copy(segments));
	}

	@Override
	public <T> ElementRef<T> get(String path) {
		return Refs.element(path);
	}

	@Override
	public <T> ElementRef<T> get(List<? extends CqnReference.Segment> segments) {
		return new Refs.ElementRefImpl<>(Refs.copy(segments));
	}

	@Override
	public CqnReference.Segment refSegment(String id) {
		return new Refs.Seg(id, null);
	}

	@Override
	public CqnReference.Segment refSegment(String id, CqnPredicate filter) {
		return new Refs.Seg(id, filter);
	}

	/**
	 * Each id becomes a segment without a filter, in list order.
	 */
	@Override
	public List<CqnReference.Segment> refSegments(List<String> ids) {
		return ids.stream().map(this::refSegment).collect(Collectors.toList());
	}

	@Override
	public Value<Number> expression(CqnValue left, CqnArithmeticExpression.Operator operator, CqnValue right) {
		return new Values.Arithmetic<>(left, operator, right);
	}

	@Override
	public Value<String> expression(CqnValue left, CqnStringExpression.Operator operator, CqnValue right) {
		return new Values.Concat(left, right);
	}

	@Override
	public Predicate comparison(CqnValue left, CqnComparisonPredicate.Operator operator, CqnValue right) {
		return new Preds.Comparison(left, operator, right);
	}

	/**
	 * List.copyOf rejects null elements, so a null in the collection throws NullPointerException.
	 */
	@Override
	public Predicate in(CqnValue value, Collection<? extends CqnValue> values) {
		return new Preds.In(value, new Values.ValueList(List.copyOf(values)));
	}

	@Override
	public Predicate in(CqnValue value, CqnValue collection) {
		return new Preds.In(value, collection);
	}

	/** One key compares with a list of values; several keys compare as a list with a list of lists. */
	@Override
	public Predicate in(List<String> keys, Iterable<? extends Map<String, ?>> entries) {
		// Builds one row per entry by reading the keys from the map in key order. With keys [a, b]
		// and entries {a=1, b=2} and {a=3, b=4}, the left side is the list (a, b) and the right
		// side ((1, 2), (3, 4)); with the single key ID it is ID against (1, 3).
		List<CqnValue> rows = new ArrayList<>();
		for (Map<String, ?> entry : entries) {
			List<CqnValue> row = keys.stream().map(k -> Expr.value(entry.get(k))).collect(Collectors.toList());
			rows.add(keys.size() == 1 ? row.get(0) : new Values.ValueList(row));
		}
		// The left side mirrors the rows: a bare reference for one key, a list of references for
		// several.
		CqnValue left = keys.size() == 1 ? Refs.element(keys.get(0))
				: new Values.ValueList(keys.stream().map(Refs::element).collect(Collectors.toList()));
		return new Preds.In(left, new Values.ValueList(rows));
	}

	@Override
	public Predicate in(CqnValue value, CqnSelect select) {
		return new Preds.In(value, new Values.Subquery<>(select));
	}

	@Override
	public Predicate between(CqnValue value, CqnValue from, CqnValue to) {
		return new Preds.Between(value, from, to);
	}

	@Override
	public Predicate search(String expression) {
		return new Preds.Search(expression);
	}

	@Override
	public Predicate exists(CqnSelect subquery) {
		return new Preds.Exists(subquery);
	}

	@Override
	public Predicate match(CqnStructuredTypeRef ref, CqnPredicate predicate, CqnMatchPredicate.Quantifier quantifier) {
		return new Preds.Match(ref, predicate, quantifier);
	}

	/**
	 * These values are element references with reserved names; dotted names split into segments,
	 * so $valid.from has the segments $valid and from.
	 */
	@Override
	public Value<Instant> now() {
		return Refs.element("$now");
	}

	@Override
	public Value<Instant> validFrom() {
		return Refs.element("$valid.from");
	}

	@Override
	public Value<Instant> validTo() {
		return Refs.element("$valid.to");
	}

	@Override
	public Value<String> userLocale() {
		return Refs.element("$user.locale");
	}

	@Override
	public Value<String> userId() {
		return Refs.element("$user.id");
	}

	@Override
	public FunctionCall<Long> countDistinct(CqnValue value) {
		return func("countDistinct", value);
	}

	@Override
	public Value<Double> cosineSimilarity(CqnValue vector1, CqnValue vector2) {
		return func("cosine_similarity", vector1, vector2);
	}

	@Override
	public Value<Double> l2Distance(CqnValue vector1, CqnValue vector2) {
		return func("l2distance", vector1, vector2);
	}

	@Override
	public Value<CqnVector> l2Normalize(CqnValue expr) {
		return func("l2normalize", expr);
	}

	/**
	 * The text type's enum name and the model become literal arguments after the value.
	 */
	@Override
	public Value<CqnVector> vectorEmbedding(CqnValue value, CqnVector.TextType textType, String model) {
		return func("vector_embedding", value, val(textType.name()), val(model));
	}

	@Override
	public Predicate containment(CqnContainmentTest.Position position, CqnValue left, CqnValue right,
			boolean caseInsensitive) {
		return new Preds.Containment(position, left, right, caseInsensitive);
	}

	@Override
	public <T> Literal<T> constant(T value) {
		return Values.literal(value);
	}

	@Override
	public <T> Literal<T> val(T value) {
		return Values.literal(value);
	}

	@Override
	public CqnVector vector(Object value) {
		return new Values.Vector(value);
	}

	/**
	 * No nulls placement is set.
	 */
	@Override
	public CqnSortSpecification sort(CqnValue value, CqnSortSpecification.Order order) {
		return new Refs.Sort(value, order, null);
	}

	@Override
	public BooleanValue booleanValue(boolean value) {
		return new Preds.BoolLit(value);
	}

	@Override
	public NullValue nullValue() {
		return Values.NULL;
	}

	@Override
	public Predicate matchesPattern(CqnValue value, CqnValue pattern) {
		return new Preds.BoolFunc("matchesPattern", List.of(value, pattern));
	}

	@Override
	public Predicate matchesPattern(CqnValue value, CqnValue pattern, CqnValue options) {
		return new Preds.BoolFunc("matchesPattern", List.of(value, pattern, options));
	}

	/** The flags become the options "i" (ignore case) and "s" (the dot matches line breaks). */
	@Override
	public Predicate matchesPattern(CqnValue value, CqnValue pattern, boolean ignoreCase, boolean dotAll) {
		// Both flags give "is" and ignoreCase alone "i"; with neither flag the two-argument form
		// is used, so no empty options literal is passed.
		String options = (ignoreCase ? "i" : "") + (dotAll ? "s" : "");
		return options.isEmpty() ? matchesPattern(value, pattern) : matchesPattern(value, pattern, val(options));
	}

	@Override
	public Predicate eTag(CqnValueList values) {
		return new Preds.BoolFunc("etag", List.of(values));
	}

	@Override
	public Predicate eTag(CqnValue reference, Object value) {
		// The value goes through Expr.value before it joins the reference as the second argument.
		return new Preds.BoolFunc("etag", List.of(reference, Expr.value(value)));
	}

	@Override
	public When when(CqnPredicate condition) {
		// Each call starts a new case expression with this condition as its first branch.
		return new Values.Case<>().when(condition);
	}

	/** A case expression without conditions is its else value. */
	@Override
	@SuppressWarnings("unchecked")
	public <T> Value<T> orElse(Object value) {
		return (Value<T>) Expr.value(value);
	}

	@Override
	public Value<String> substring(CqnValue value, CqnValue offset) {
		return func("substring", value, offset);
	}

	@Override
	public Value<String> substring(CqnValue value, CqnValue offset, CqnValue length) {
		return func("substring", value, offset, length);
	}

	/**
	 * The int overloads wrap offset and length as literals and call the value-based forms.
	 */
	@Override
	public Value<String> substring(CqnValue value, int offset) {
		return substring(value, val(offset));
	}

	@Override
	public Value<String> substring(CqnValue value, int offset, int length) {
		return substring(value, val(offset), val(length));
	}

	@Override
	public Value<Integer> length(CqnValue value) {
		return func("length", value);
	}

	@Override
	public Value<Integer> indexOf(CqnValue valueToSearch, CqnValue searchFor) {
		return func("indexof", valueToSearch, searchFor);
	}

	@Override
	public Value<String> trim(CqnValue value) {
		return func("trim", value);
	}

	@Override
	public Value<String> concat(CqnValue first, CqnValue second) {
		return new Values.Concat(first, second);
	}

	@Override
	public Value<Integer> extract(CqnValue date, ChronoField element) {
		// Five fields map to short names; any other field becomes its lower-case enum name, so
		// YEAR gives "year" and DAY_OF_WEEK gives "day_of_week".
		String name = switch (element) {
		case MONTH_OF_YEAR -> "month";
		case DAY_OF_MONTH -> "day";
		case HOUR_OF_DAY -> "hour";
		case MINUTE_OF_HOUR -> "minute";
		case SECOND_OF_MINUTE -> "second";
		default -> element.name().toLowerCase(Locale.ROOT);
		};
		return func(name, date);
	}

	@Override
	public Value<LocalDate> date(CqnValue date) {
		return func("date", date);
	}

	@Override
	public Value<LocalTime> time(CqnValue date) {
		return func("time", date);
	}

	@Override
	public Value<Integer> daysBetween(CqnValue from, CqnValue to) {
		// The between functions pass from and to, in that order, as the two arguments of the named
		// function.
		return func("days_between", from, to);
	}

	@Override
	public Value<Long> secondsBetween(CqnValue from, CqnValue to) {
		return func("seconds_between", from, to);
	}

	@Override
	public Value<Long> nano100Between(CqnValue from, CqnValue to) {
		return func("nano100_between", from, to);
	}

	@Override
	public Value<Integer> monthsBetween(CqnValue from, CqnValue to) {
		return func("months_between", from, to);
	}

	@Override
	public Value<Integer> yearsBetween(CqnValue from, CqnValue to) {
		return func("years_between", from, to);
	}
}
