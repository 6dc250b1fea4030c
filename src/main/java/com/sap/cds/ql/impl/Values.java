/*
 * Defines the value nodes of a query: literals, null, parameters, plain text, function and window
 * calls, arithmetic and concatenation, value lists, scalar subqueries and case expressions. Each
 * node builds its JSON form in node() and walks a visitor through accept(), visiting its children
 * before itself. Function calls and windows copy their argument lists when built, and their
 * builder methods return new nodes instead of changing the receiver. A case expression is the one
 * node filled in place, through its when, then and orElse calls.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.ql.FunctionCall;
import com.sap.cds.ql.Literal;
import com.sap.cds.ql.NullValue;
import com.sap.cds.ql.Parameter;
import com.sap.cds.ql.ScalarSubquery;
import com.sap.cds.ql.Then;
import com.sap.cds.ql.Value;
import com.sap.cds.ql.When;
import com.sap.cds.ql.WindowFunctionCall;
import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnExpression;
import com.sap.cds.ql.cqn.CqnFunc;
import com.sap.cds.ql.cqn.CqnNumericLiteral;
import com.sap.cds.ql.cqn.CqnParameter;
import com.sap.cds.ql.cqn.CqnPlain;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnScalarSubquery;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnStringExpression;
import com.sap.cds.ql.cqn.CqnStringLiteral;
import com.sap.cds.ql.cqn.CqnTemporalLiteral;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnValueList;
import com.sap.cds.ql.cqn.CqnVector;
import com.sap.cds.ql.cqn.CqnVisitor;

import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The value nodes. */
final class Values {

	/**
	 * One shared null node, with no state of its own.
	 */
	static final NullValue NULL = new Null();

	private Values() {
	}

	@SuppressWarnings("unchecked")
	static <T> Literal<T> literal(Object v) {
		if (v instanceof String s) {
			return (Literal<T>) new Str(s);
		}
		if (v instanceof Number n) {
			return (Literal<T>) new Num<>(n);
		}
		if (v instanceof Boolean b) {
			return (Literal<T>) new Preds.BoolLit(b);
		}
		if (v instanceof Temporal t) {
			return (Literal<T>) new Temp<>(t);
		}
		return new Other<>((T) v);
	}

	abstract static class Lit<T> extends Expr<T> implements Literal<T> {
		final T value;

		Lit(T value) {
			this.value = value;
		}

		@Override
		public T value() {
			return value;
		}

		@Override
		Map<String, Object> node() {
			Map<String, Object> m = Json.map();
			m.put("val", value);
			return m;
		}
	}

	static final class Str extends Lit<String> implements CqnStringLiteral {
		Str(String value) {
			super(value);
		}
	}

	static final class Num<N extends Number> extends Lit<N> implements CqnNumericLiteral<N> {
		Num(N value) {
			super(value);
		}
	}

	static final class Temp<T extends Temporal> extends Lit<T> implements CqnTemporalLiteral<T> {
		Temp(T value) {
			super(value);
		}
	}

	/** A literal of another Java type, such as a UUID or binary data; no visitor overload takes it. */
	static class Other<T> extends Lit<T> {
		Other(T value) {
			super(value);
		}

		/**
		 * Left empty, so a visitor walking the tree makes no callback for such a literal.
		 */
		@Override
		public void accept(CqnVisitor visitor) {
		}
	}

	static final class Vector extends Other<Object> implements CqnVector {
		Vector(Object value) {
			super(value);
			// Sets the inherited type to the model name of CdsBaseType.VECTOR.
			type = "cds.Vector";
		}
	}

	static final class Null extends Expr<Object> implements NullValue {
		@Override
		Map<String, Object> node() {
			Map<String, Object> m = Json.map();
			// The key is still written, with a null value, so the node has the same val shape as a
			// literal's.
			m.put("val", null);
			return m;
		}
	}

	static final class Param<T> extends Expr<T> implements Parameter<T> {
		final String name;

		Param(String name) {
			this.name = name;
		}

		@Override
		Map<String, Object> node() {
			// A parameter is written as a one-segment ref to its name, with the param flag set to
			// true.
			return Json.map("ref", List.of(name), "param", true);
		}

		@Override
		public void accept(CqnVisitor visitor) {
			visitor.visit((CqnParameter) this);
		}
	}

	static final class Plain<T> extends Expr<T> implements CqnPlain {
		final String text;

		Plain(String text) {
			this.text = text;
		}

		@Override
		Map<String, Object> node() {
			return Json.map("plain", text);
		}

		@Override
		public void accept(CqnVisitor visitor) {
			visitor.visit((CqnPlain) this);
		}
	}

	static class Func<T> extends Expr<T> implements FunctionCall<T> {
		final String name;
		final List<CqnValue> args;

		Func(String name, List<? extends CqnValue> args) {
			this.name = name;
			// The copy keeps the node's arguments from following later changes to the caller's
			// list. List.copyOf also rejects null elements.
			this.args = List.copyOf(args);
		}

		@Override
		Map<String, Object> node() {
			return Json.map("func", name, "args", Json.list(args));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			// Post-order: every argument is visited before the function call itself.
			args.forEach(a -> a.accept(visitor));
			visitor.visit((CqnFunc) this);
		}

		@Override
		public FunctionCall<T> args(CqnValue... args) {
			// Builds a new call with the same name and type, leaving this node unchanged.
			Func<T> f = new Func<>(name, Arrays.asList(args));
			f.type = type;
			return f;
		}

		@Override
		public <U> FunctionCall<U> type(String type) {
			return (FunctionCall<U>) super.<U>type(type);
		}

		@Override
		public WindowFunctionCall<T> over(List<? extends CqnValue> values) {
			// The window keeps this call's name, arguments and type, and adds the partition
			// values.
			Window<T> w = new Window<>(name, args, values);
			w.type = type;
			return w;
		}

		@Override
		public WindowFunctionCall<T> over(CqnValue... values) {
			return over(Arrays.asList(values));
		}

		@Override
		public WindowFunctionCall<T> over(String... names) {
			// Each name becomes an element reference through Refs.element.
			return over(Stream.of(names).map(Refs::element));
		}

		@Override
		public WindowFunctionCall<T> over(Stream<? extends CqnValue> values) {
			return over(values.collect(Collectors.toList()));
		}
	}

	static final class Window<T> extends Func<T> implements WindowFunctionCall<T> {
		final List<CqnValue> partition;

		Window(String name, List<CqnValue> args, List<? extends CqnValue> partition) {
			super(name, args);
			this.partition = List.copyOf(partition);
		}

		@Override
		Map<String, Object> node() {
			Map<String, Object> m = super.node();
			m.put("over", Json.list(partition));
			return m;
		}

		@Override
		public void accept(CqnVisitor visitor) {
			// Visits the partition values first, then the arguments and the call, through
			// Func.accept.
			partition.forEach(p -> p.accept(visitor));
			super.accept(visitor);
		}
	}

	static class Operation<T> extends Expr<T> implements CqnExpression {
		final CqnValue left;
		final Enum<?> op;
		final CqnValue right;

		Operation(CqnValue left, Enum<?> op, CqnValue right) {
			this.left = left;
			this.op = op;
			this.right = right;
		}

		@Override
		Map<String, Object> node() {
			String symbol = op == CqnStringExpression.Operator.CONCAT ? "||"
					: "+-*/".substring(op.ordinal(), op.ordinal() + 1);
			return Json.map("xpr", List.of(Json.of(left), symbol, Json.of(right)));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			// Visits left, then right, then the expression itself.
			left.accept(visitor);
			right.accept(visitor);
			visitor.visit((CqnExpression) this);
		}
	}

	static final class Arithmetic<T> extends Operation<T> implements CqnArithmeticExpression {
		Arithmetic(CqnValue left, CqnArithmeticExpression.Operator op, CqnValue right) {
			super(left, op, right);
		}
	}

	static final class Concat extends Operation<String> implements CqnStringExpression {
		Concat(CqnValue left, CqnValue right) {
			super(left, CqnStringExpression.Operator.CONCAT, right);
		}
	}

	static final class ValueList extends Expr<Object> implements CqnValueList {
		final List<CqnValue> values;

		ValueList(List<? extends CqnValue> values) {
			this.values = List.copyOf(values);
		}

		@Override
		public Stream<CqnValue> values() {
			return values.stream();
		}

		@Override
		Map<String, Object> node() {
			return Json.map("list", Json.list(values));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			// Visits each list entry in order, then the list.
			values.forEach(v -> v.accept(visitor));
			visitor.visit((CqnValueList) this);
		}
	}

	static final class Subquery<T> extends Expr<T> implements ScalarSubquery<T>, CqnScalarSubquery {
		final CqnSelect query;

		Subquery(CqnSelect query) {
			this.query = query;
		}

		@Override
		@SuppressWarnings("unchecked")
		Map<String, Object> node() {
			// The node is the JSON form of the wrapped query itself.
			return (Map<String, Object>) Json.of(query);
		}

		@Override
		public void accept(CqnVisitor visitor) {
			// Visiting passes straight into the query, and the subquery node gets no callback of
			// its own.
			query.accept(visitor);
		}

		@Override
		public boolean isSelect() {
			return true;
		}

		@Override
		public CqnSelect asSelect() {
			return query;
		}
	}

	/** A case expression: each when takes its then; orElse ends it. */
	static final class Case<T> extends Expr<T> implements When, Then, CqnExpression {
		/**
		 * conditions and results are paired by index, so each when must be followed by its then
		 * before the next when.
		 */
		final List<CqnPredicate> conditions = new ArrayList<>();
		final List<CqnValue> results = new ArrayList<>();
		CqnValue otherwise;

		@Override
		public When when(CqnPredicate condition) {
			conditions.add(condition);
			return this;
		}

		@Override
		public Then then(Object value) {
			// Appends the result for the latest when.
			results.add(value(value));
			return this;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <U> Value<U> orElse(Object value) {
			otherwise = value(value);
			return (Value<U>) this;
		}

		@Override
		Map<String, Object> node() {
			List<Object> cases = new ArrayList<>();
			// Writes one when/then entry per condition. For two whens, indexes 0 and 1 are read
			// from both lists, and results.get throws if a then is missing.
			for (int i = 0; i < conditions.size(); i++) {
				cases.add(Json.map("when", Json.tokens(conditions.get(i)), "then", Json.of(results.get(i))));
			}
			return Json.map("case", cases, "else", Json.of(otherwise));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			for (int i = 0; i < conditions.size(); i++) {
				conditions.get(i).accept(visitor);
				results.get(i).accept(visitor);
			}
			// orElse must have been called before a visitor walks the case, or otherwise is still
			// null here.
			otherwise.accept(visitor);
			visitor.visit((CqnExpression) this);
		}
	}
}
