/*
 * Gives every CQN value and predicate an alias and cast type, plus the fluent operations that
 * combine values. Operations leave the receiver unchanged: as and type work on a shallow clone,
 * and arithmetic, comparisons, functions and sorts each wrap this value in a new node. Plain Java
 * arguments become literals through value, so x.eq(5) and x.eq(Values.literal(5)) build the same
 * comparison. Subclasses supply the bare JSON token through node, and json adds alias and cast to
 * it.
 */
package com.sap.cds.ql.impl;

import static com.sap.cds.ql.cqn.CqnArithmeticExpression.Operator.DIVIDED_BY;
import static com.sap.cds.ql.cqn.CqnArithmeticExpression.Operator.MINUS;
import static com.sap.cds.ql.cqn.CqnArithmeticExpression.Operator.PLUS;
import static com.sap.cds.ql.cqn.CqnArithmeticExpression.Operator.TIMES;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.EQ;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.GE;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.GT;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.IS;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.IS_NOT;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.LE;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.LT;
import static com.sap.cds.ql.cqn.CqnComparisonPredicate.Operator.NE;

import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.Value;
import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnContainmentTest.Position;
import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSelectListValue;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnSortSpecification.Order;
import com.sap.cds.ql.cqn.CqnValidationException;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnVector;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The base of every value and predicate: an optional alias and type, and the fluent operations. */
abstract class Expr<T> implements Value<T>, CqnSelectListValue, Json.Node, Cloneable {

	/**
	 * Maps Java classes to CDS type names for type(Class) and cast(Class); lookup is by exact
	 * class, so a subclass or a primitive class such as int.class has no entry.
	 */
	private static final Map<Class<?>, String> CDS_TYPES = Map.ofEntries(Map.entry(String.class, "cds.String"),
			Map.entry(Integer.class, "cds.Integer"), Map.entry(Long.class, "cds.Int64"),
			Map.entry(Short.class, "cds.Int16"), Map.entry(Boolean.class, "cds.Boolean"),
			Map.entry(BigDecimal.class, "cds.Decimal"), Map.entry(Double.class, "cds.Double"),
			Map.entry(LocalDate.class, "cds.Date"), Map.entry(LocalTime.class, "cds.Time"),
			Map.entry(LocalDateTime.class, "cds.DateTime"), Map.entry(Instant.class, "cds.Timestamp"),
			Map.entry(byte[].class, "cds.Binary"), Map.entry(UUID.class, "cds.UUID"),
			Map.entry(CqnVector.class, "cds.Vector"));

	/**
	 * Alias and type are package-visible so Copier can read the type and clear the alias on
	 * copies.
	 */
	String alias;
	String type;

	/** This value as one JSON token, without alias and type. */
	abstract Map<String, Object> node();

	@Override
	public Object json() {
		// The node's keys come first, then the alias under "as" and the type under "cast"; with
		// type "cds.Integer" the cast entry is {"type": "cds.Integer"}.
		Map<String, Object> m = Json.map();
		m.putAll(node());
		m.putAll(Json.map("as", alias, "cast", type == null ? null : Json.map("type", type)));
		return m;
	}

	@Override
	public String toString() {
		// toString is the JSON form, so printing a value shows its CQN.
		return toJson();
	}

	@SuppressWarnings("unchecked")
	<E extends Expr<?>> E copy() {
		try {
			// Object.clone is shallow, so the copy shares child values and only its alias or type
			// is then reassigned; Expr implements Cloneable, so clone does not throw here, and the
			// checked exception is wrapped as IllegalStateException.
			return (E) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	static CqnValue value(Object v) {
		// A CqnValue passes through as it is; anything else is wrapped by Values.literal.
		return v instanceof CqnValue value ? value : Values.literal(v);
	}

	static List<CqnValue> values(Iterable<?> vs) {
		List<CqnValue> l = new ArrayList<>();
		vs.forEach(v -> l.add(value(v)));
		return l;
	}

	@Override
	public String displayName() {
		// Without an alias the display name is the full JSON, including any cast.
		return alias != null ? alias : toJson();
	}

	@Override
	public CqnSelectListItem as(String alias) {
		// Works on a copy, so x.as("a") leaves x without an alias.
		Expr<T> c = copy();
		c.alias = alias;
		return c;
	}

	@Override
	public <U> Value<U> type(String type) {
		// Only the type tag changes; the result is retyped to U without converting any data.
		Expr<U> c = copy();
		c.type = type;
		return c;
	}

	@Override
	public <U> Value<U> type(Class<U> type) {
		// For example type(Long.class) sets "cds.Int64", while type(Float.class) throws
		// CqnValidationException because Float is not mapped.
		String name = CDS_TYPES.get(type);
		if (name == null) {
			throw new CqnValidationException("No CDS type for " + type.getName());
		}
		return type(name);
	}

	@Override
	public <U> Value<U> cast(Class<U> type) {
		return type(type);
	}

	private Value<T> op(CqnArithmeticExpression.Operator op, Object v) {
		// This value is the left operand and v, converted by value, the right; for example
		// price.times(2) is price times literal 2.
		return new Values.Arithmetic<>(this, op, value(v));
	}

	private Predicate cmp(CqnComparisonPredicate.Operator op, Object v) {
		// This value is the left side, so x.gt(3) compares x > literal 3.
		return new Preds.Comparison(this, op, value(v));
	}

	@Override
	public Value<T> plus(T v) {
		return op(PLUS, v);
	}

	@Override
	public Value<T> plus(Value<T> v) {
		return op(PLUS, v);
	}

	@Override
	public Value<T> minus(T v) {
		return op(MINUS, v);
	}

	@Override
	public Value<T> minus(Value<T> v) {
		return op(MINUS, v);
	}

	@Override
	public Value<T> times(T v) {
		return op(TIMES, v);
	}

	@Override
	public Value<T> times(Value<T> v) {
		return op(TIMES, v);
	}

	@Override
	public Value<T> dividedBy(T v) {
		return op(DIVIDED_BY, v);
	}

	@Override
	public Value<T> dividedBy(Value<T> v) {
		return op(DIVIDED_BY, v);
	}

	@Override
	public Value<String> substring(Value<Integer> offset, Value<Integer> count) {
		// Arguments are this, offset and count, in that order.
		return new Values.Func<>("substring", List.of(this, offset, count));
	}

	@Override
	public Value<String> substring(int offset, int count) {
		return substring(Values.literal(offset), Values.literal(count));
	}

	@Override
	public Value<String> substring(Value<Integer> offset) {
		return new Values.Func<>("substring", List.of(this, offset));
	}

	@Override
	public Value<String> substring(int offset) {
		return substring(Values.literal(offset));
	}

	@Override
	public Value<String> toUpper() {
		return new Values.Func<>("toupper", List.of(this));
	}

	@Override
	public Value<String> toLower() {
		return new Values.Func<>("tolower", List.of(this));
	}

	@Override
	public Predicate isNull() {
		// Null tests compare with IS or IS NOT against the NULL value rather than with EQ.
		return cmp(IS, Values.NULL);
	}

	@Override
	public Predicate isNotNull() {
		return cmp(IS_NOT, Values.NULL);
	}

	@Override
	public Predicate eq(T v) {
		return cmp(EQ, v);
	}

	@Override
	public Predicate eq(Value<T> v) {
		return cmp(EQ, v);
	}

	@Override
	public Predicate ne(T v) {
		return cmp(NE, v);
	}

	@Override
	public Predicate ne(Value<T> v) {
		return cmp(NE, v);
	}

	@Override
	public Predicate gt(T v) {
		return cmp(GT, v);
	}

	@Override
	public Predicate gt(Value<T> v) {
		return cmp(GT, v);
	}

	@Override
	public Predicate ge(T v) {
		return cmp(GE, v);
	}

	@Override
	public Predicate ge(Value<T> v) {
		return cmp(GE, v);
	}

	@Override
	public Predicate lt(T v) {
		return cmp(LT, v);
	}

	@Override
	public Predicate lt(Value<T> v) {
		return cmp(LT, v);
	}

	@Override
	public Predicate le(T v) {
		return cmp(LE, v);
	}

	@Override
	public Predicate le(Value<T> v) {
		return cmp(LE, v);
	}

	@Override
	public Predicate between(T lower, T upper) {
		return new Preds.Between(this, value(lower), value(upper));
	}

	@Override
	public Predicate between(Value<T> lower, T upper) {
		return new Preds.Between(this, lower, value(upper));
	}

	@Override
	public Predicate between(T lower, Value<T> upper) {
		return new Preds.Between(this, value(lower), upper);
	}

	@Override
	public Predicate between(Value<T> lower, Value<T> upper) {
		return new Preds.Between(this, lower, upper);
	}

	@Override
	@SafeVarargs
	public final Predicate in(T... values) {
		return in(Arrays.asList(values));
	}

	@Override
	public Predicate in(List<? extends T> values) {
		return new Preds.In(this, new Values.ValueList(values(values)));
	}

	@Override
	@SafeVarargs
	public final Predicate in(Value<T>... values) {
		// Value arguments are used as given, without passing through value.
		return new Preds.In(this, new Values.ValueList(Arrays.asList(values)));
	}

	@Override
	public Predicate in(Iterable<Value<? extends T>> values) {
		return new Preds.In(this, new Values.ValueList(values(values)));
	}

	@Override
	public Predicate plain(Object... predicate) {
		// Builds a token expression with this value first; each String argument becomes a plain
		// text token and any other object a value, so x.plain("LIKE", "'a%'") yields x, LIKE and
		// 'a%' as plain text, and a string meant as a literal must be wrapped as a value first.
		List<Object> tokens = new ArrayList<>(List.of(this));
		for (Object p : predicate) {
			tokens.add(p instanceof String text ? new Values.Plain<>(text) : value(p));
		}
		return new Preds.Xpr(tokens);
	}

	@Override
	public Predicate func(String name, Value<?>... args) {
		// This value is the boolean function's first argument, followed by args in order.
		List<CqnValue> all = new ArrayList<>(List.of(this));
		all.addAll(Arrays.asList(args));
		return new Preds.BoolFunc(name, all);
	}

	@Override
	public Predicate contains(String v) {
		return contains(Values.literal(v));
	}

	@Override
	public Predicate contains(Value<String> v) {
		// The false flag makes the test case-sensitive, and ANY matches anywhere; startsWith and
		// endsWith differ only in position.
		return new Preds.Containment(Position.ANY, this, v, false);
	}

	@Override
	public Predicate startsWith(String prefix) {
		return startsWith(Values.literal(prefix));
	}

	@Override
	public Predicate startsWith(Value<String> prefix) {
		return new Preds.Containment(Position.START, this, prefix, false);
	}

	@Override
	public Predicate endsWith(String suffix) {
		return endsWith(Values.literal(suffix));
	}

	@Override
	public Predicate endsWith(Value<String> suffix) {
		return new Preds.Containment(Position.END, this, suffix, false);
	}

	@Override
	public CqnSortSpecification asc() {
		// asc and desc set no nulls placement; only ascNullsLast and descNullsFirst set one.
		return new Refs.Sort(this, Order.ASC, null);
	}

	@Override
	public CqnSortSpecification ascNullsLast() {
		return new Refs.Sort(this, Order.ASC, "last");
	}

	@Override
	public CqnSortSpecification desc() {
		return new Refs.Sort(this, Order.DESC, null);
	}

	@Override
	public CqnSortSpecification descNullsFirst() {
		return new Refs.Sort(this, Order.DESC, "first");
	}
}
