/*
 * Builds and writes the predicate tree used by statements and by Parser. Each node keeps its
 * operands and writes itself as a flat token list through tokens; nodes such as Comparison and
 * Connective visit their operands before themselves when a CqnVisitor walks them. Pred supplies
 * the shared and, or, not and JSON behavior, while the static helpers combine predicates,
 * collapsing a single operand and turning an empty conjunction into true and an empty disjunction
 * into false. The token shapes written here are the ones Parser reads.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.ql.BooleanFunction;
import com.sap.cds.ql.BooleanValue;
import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnContainmentTest;
import com.sap.cds.ql.cqn.CqnFunc;
import com.sap.cds.ql.cqn.CqnMatchPredicate;
import com.sap.cds.ql.cqn.CqnNegation;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSearchPredicate;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnToken;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnVisitor;
import com.sap.cds.ql.cqn.CqnXpr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The predicate nodes; each prints as a flat token list (XPR), and as {"xpr": XPR} where it stands as a value. */
final class Preds {

	private Preds() {
	}

	/**
	 * Copies the iterable once into a list. One operand that is already a Predicate is returned as
	 * it is; with none, AND gives true and OR gives false, the neutral values, so matching on an
	 * empty map yields true. Otherwise a connective over all operands is built, without flattening
	 * nested connectives of the same operator.
	 */
	static Predicate connect(CqnConnectivePredicate.Operator op, Iterable<? extends CqnPredicate> predicates) {
		List<CqnPredicate> list = new ArrayList<>();
		predicates.forEach(list::add);
		if (list.size() == 1 && list.get(0) instanceof Predicate predicate) {
			return predicate;
		}
		return list.isEmpty() ? new BoolLit(op == CqnConnectivePredicate.Operator.AND) : new Connective(op, list);
	}

	/**
	 * Compares each key's element with its value for equality and ands them in map order; a
	 * one-entry map gives that comparison itself.
	 */
	static Predicate matching(Map<String, ?> values) {
		List<CqnPredicate> l = new ArrayList<>();
		values.forEach((k, v) -> l.add(new Comparison(Refs.element(k), CqnComparisonPredicate.Operator.EQ, Expr.value(v))));
		return connect(CqnConnectivePredicate.Operator.AND, l);
	}

	/**
	 * Compares each named element with a parameter of the same name, anded in the collection's
	 * order; no names give true.
	 */
	static Predicate byParams(Collection<String> names) {
		List<CqnPredicate> l = new ArrayList<>();
		names.forEach(n -> l.add(new Comparison(Refs.element(n), CqnComparisonPredicate.Operator.EQ, new Values.Param<>(n))));
		return connect(CqnConnectivePredicate.Operator.AND, l);
	}

	/** The given condition added to an existing one with and. */
	static CqnPredicate and(CqnPredicate existing, CqnPredicate added) {
		// A null existing condition yields the added one unchanged, so a where clause can be built
		// up starting from null.
		return existing == null ? added : connect(CqnConnectivePredicate.Operator.AND, List.of(existing, added));
	}

	abstract static class Pred extends Expr<Boolean> implements Predicate {

		abstract List<Object> tokens();

		/**
		 * The value form: a predicate that writes as one map token, such as a function call, is
		 * that map, and any other becomes {"xpr": tokens}; toJson writes the bare token list
		 * instead.
		 */
		@Override
		@SuppressWarnings("unchecked")
		Map<String, Object> node() {
			List<Object> t = tokens();
			return t.size() == 1 && t.get(0) instanceof Map ? (Map<String, Object>) t.get(0) : Json.map("xpr", t);
		}

		@Override
		public String toJson() {
			return Json.write(tokens());
		}

		/**
		 * this comes first, followed by the given predicates in order, so a.and(b) is a two-part
		 * connective of a and b.
		 */
		@Override
		public Predicate and(CqnPredicate first, CqnPredicate... others) {
			return connect(CqnConnectivePredicate.Operator.AND, all(first, others));
		}

		@Override
		public Predicate or(CqnPredicate first, CqnPredicate... others) {
			return connect(CqnConnectivePredicate.Operator.OR, all(first, others));
		}

		private List<CqnPredicate> all(CqnPredicate first, CqnPredicate... others) {
			List<CqnPredicate> l = new ArrayList<>(List.of(this, first));
			l.addAll(Arrays.asList(others));
			return l;
		}

		@Override
		public Predicate not() {
			return new Negation(this);
		}

		/**
		 * Visits as a plain predicate; subclasses with operands override this to walk them first.
		 */
		@Override
		public void accept(CqnVisitor visitor) {
			visitor.visit((CqnPredicate) this);
		}
	}

	/**
	 * Written as {"val": true} or {"val": false}, as its value form and as its only token; connect
	 * uses it for empty combinations.
	 */
	static final class BoolLit extends Pred implements BooleanValue {
		final boolean value;

		BoolLit(boolean value) {
			this.value = value;
		}

		@Override
		public Boolean value() {
			return value;
		}

		@Override
		Map<String, Object> node() {
			return Json.map("val", value);
		}

		@Override
		List<Object> tokens() {
			return List.of(json());
		}

		@Override
		public void accept(CqnVisitor visitor) {
			BooleanValue.super.accept(visitor);
		}
	}

	static final class Comparison extends Pred implements CqnComparisonPredicate {
		final CqnValue left;
		final Operator op;
		final CqnValue right;

		Comparison(CqnValue left, Operator op, CqnValue right) {
			this.left = left;
			this.op = op;
			this.right = right;
		}

		@Override
		public CqnValue left() {
			return left;
		}

		@Override
		public Operator operator() {
			return op;
		}

		@Override
		public CqnValue right() {
			return right;
		}

		/**
		 * For is and is not against a null value the right side is written as the bare token null,
		 * which Parser reads back as the null value; every other right side is written in its JSON
		 * form.
		 */
		@Override
		List<Object> tokens() {
			boolean nullTest = (op == Operator.IS || op == Operator.IS_NOT) && right.isNullValue();
			return List.of(Json.of(left), op.symbol, nullTest ? "null" : Json.of(right));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			left.accept(visitor);
			right.accept(visitor);
			visitor.visit((CqnComparisonPredicate) this);
		}
	}

	static final class Connective extends Pred implements CqnConnectivePredicate {
		final Operator op;
		final List<CqnPredicate> predicates;

		/**
		 * List.copyOf keeps an immutable copy of the operands and fails on a null operand.
		 */
		Connective(Operator op, List<CqnPredicate> predicates) {
			this.op = op;
			this.predicates = List.copyOf(predicates);
		}

		@Override
		public Operator operator() {
			return op;
		}

		@Override
		public List<CqnPredicate> predicates() {
			return predicates;
		}

		/**
		 * Joins the operands' tokens with the lower-case operator name. For and(a = 1, or(b = 2, c
		 * = 3)) the tokens are a = 1, and, then one object holding b = 2 or c = 3. An and inside
		 * an and is flattened, so Parser reads it back as a single and with more parts.
		 */
		@Override
		List<Object> tokens() {
			List<Object> out = new ArrayList<>();
			for (CqnPredicate p : predicates) {
				if (!out.isEmpty()) {
					out.add(op.name().toLowerCase(Locale.ROOT));
				}
				// an or inside an and keeps its brackets; and binds closer than or
				if (op == Operator.AND && p instanceof CqnConnectivePredicate c && c.operator() == Operator.OR) {
					out.add(Json.map("xpr", Json.tokens(p)));
				} else {
					out.addAll(Json.tokens(p));
				}
			}
			return out;
		}

		@Override
		public void accept(CqnVisitor visitor) {
			predicates.forEach(p -> p.accept(visitor));
			visitor.visit((CqnConnectivePredicate) this);
		}
	}

	static final class Negation extends Pred implements CqnNegation {
		final CqnPredicate predicate;

		Negation(CqnPredicate predicate) {
			this.predicate = predicate;
		}

		@Override
		public CqnPredicate predicate() {
			return predicate;
		}

		/**
		 * A single inner token stays bare after not and anything longer is wrapped as {"xpr":
		 * ...}, so not covers the whole inner predicate; not(a = 1) writes not followed by one
		 * object holding a = 1.
		 */
		@Override
		List<Object> tokens() {
			List<Object> t = Json.tokens(predicate);
			return List.of("not", t.size() == 1 ? t.get(0) : Json.map("xpr", t));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			CqnNegation.super.accept(visitor);
		}
	}

	static final class In extends Pred {
		final CqnValue value;
		final CqnValue values;

		In(CqnValue value, CqnValue values) {
			this.value = value;
			this.values = values;
		}

		@Override
		List<Object> tokens() {
			// Written as value in values, the three-token shape Parser reads as in; values may be
			// any value, such as a list or a subquery.
			return List.of(Json.of(value), "in", Json.of(values));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			value.accept(visitor);
			values.accept(visitor);
			super.accept(visitor);
		}
	}

	static final class Between extends Pred {
		final CqnValue value;
		final CqnValue low;
		final CqnValue high;

		Between(CqnValue value, CqnValue low, CqnValue high) {
			this.value = value;
			this.low = low;
			this.high = high;
		}

		@Override
		List<Object> tokens() {
			// The and in these tokens belongs to the between, and Parser's connect keeps it inside
			// the part instead of splitting there.
			return List.of(Json.of(value), "between", Json.of(low), "and", Json.of(high));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			value.accept(visitor);
			low.accept(visitor);
			high.accept(visitor);
			super.accept(visitor);
		}
	}

	static final class Exists extends Pred {
		final CqnSelect query;

		Exists(CqnSelect query) {
			this.query = query;
		}

		@Override
		List<Object> tokens() {
			// Written as exists followed by the subquery's JSON, the two-token shape Parser
			// expects with a SELECT member.
			return List.of("exists", Json.of(query));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			query.accept(visitor);
			super.accept(visitor);
		}
	}

	static final class Search extends Pred implements CqnSearchPredicate {
		final String term;

		Search(String term) {
			this.term = term;
		}

		@Override
		List<Object> tokens() {
			// A search term is written as a lone {"val": term}; Parser reads a bare string literal
			// standing alone as a search again.
			return List.of(Json.map("val", term));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			visitor.visit((CqnSearchPredicate) this);
		}
	}

	static final class Match extends Pred implements CqnMatchPredicate {
		final CqnStructuredTypeRef ref;
		final CqnPredicate predicate;
		final Quantifier quantifier;

		Match(CqnStructuredTypeRef ref, CqnPredicate predicate, Quantifier quantifier) {
			this.ref = ref;
			this.predicate = predicate;
			this.quantifier = quantifier;
		}

		@Override
		List<Object> tokens() {
			// Written as a call to any or all whose second argument always wraps the inner tokens
			// in {"xpr": ...}, so Parser reads that argument as a predicate and single rebuilds
			// the match.
			return List.of(Json.map("func", quantifier.name().toLowerCase(Locale.ROOT), "args",
					List.of(Json.of(ref), Json.map("xpr", Json.tokens(predicate)))));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			ref.accept(visitor);
			predicate.accept(visitor);
			super.accept(visitor);
		}
	}

	static final class Containment extends Pred implements CqnContainmentTest {
		final Position position;
		final CqnValue value;
		final CqnValue term;
		final boolean caseInsensitive;

		Containment(Position position, CqnValue value, CqnValue term, boolean caseInsensitive) {
			this.position = position;
			this.value = value;
			this.term = term;
			this.caseInsensitive = caseInsensitive;
		}

		@Override
		public CqnValue value() {
			return value;
		}

		@Override
		public CqnValue term() {
			return term;
		}

		@Override
		List<Object> tokens() {
			// The third argument {"val": true} is added only for a case-insensitive test; START
			// writes startswith, ANY contains, and any other position endswith.
			List<Object> args = new ArrayList<>(List.of(Json.of(value), Json.of(term)));
			if (caseInsensitive) {
				args.add(Json.map("val", true));
			}
			String name = position == Position.ANY ? "contains" : position == Position.START ? "startswith" : "endswith";
			return List.of(Json.map("func", name, "args", args));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			value.accept(visitor);
			term.accept(visitor);
			visitor.visit((CqnContainmentTest) this);
		}
	}

	static final class BoolFunc extends Pred implements BooleanFunction, CqnFunc {
		final String name;
		final List<CqnValue> args;

		BoolFunc(String name, List<? extends CqnValue> args) {
			this.name = name;
			this.args = List.copyOf(args);
		}

		@Override
		List<Object> tokens() {
			// Written as a one-token function call, the shape Parser turns back into a BoolFunc
			// when it is neither a containment test nor a match.
			return List.of(Json.map("func", name, "args", Json.list(args)));
		}

		@Override
		public void accept(CqnVisitor visitor) {
			args.forEach(a -> a.accept(visitor));
			visitor.visit((CqnFunc) this);
		}
	}

	/** A predicate given as its tokens, such as one built by Value.plain. */
	static final class Xpr extends Pred implements CqnXpr {
		final List<Object> tokens;

		Xpr(List<Object> tokens) {
			this.tokens = List.copyOf(tokens);
		}

		@Override
		List<Object> tokens() {
			// Converts each stored token to its JSON form at write time, so nested nodes write
			// their own JSON while plain strings such as operator words pass through unchanged.
			return Json.list(tokens);
		}

		@Override
		public void accept(CqnVisitor visitor) {
			// Only tokens that are CqnToken nodes are visited; plain words such as operators are
			// skipped.
			tokens.stream().filter(CqnToken.class::isInstance).forEach(t -> ((CqnToken) t).accept(visitor));
			visitor.visit((CqnXpr) this);
		}
	}
}
