/*
 * Copies CQN statements, predicates and values into fresh builder objects, threading each rebuilt
 * part through a CqnModifier hook that may replace it. Recursion is bottom-up: children are copied
 * and handed to their hooks before the parent's hook runs, so a parent hook sees already-modified
 * children. statement dispatches on select, insert or upsert, update and delete, while select,
 * value and predicate call each other for subqueries, exists and case expressions. Parts with no
 * hook are rebuilt directly, and unrecognized parts are returned unchanged, so they stay shared
 * between source and copy.
 */
package com.sap.cds.ql.impl;

import com.sap.cds.CdsData;
import com.sap.cds.ql.FunctionCall;
import com.sap.cds.ql.Limit;
import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.StructuredTypeRef;
import com.sap.cds.ql.Value;
import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnExpand;
import com.sap.cds.ql.cqn.CqnInsert;
import com.sap.cds.ql.cqn.CqnLimit;
import com.sap.cds.ql.cqn.CqnLiteral;
import com.sap.cds.ql.cqn.CqnModifier;
import com.sap.cds.ql.cqn.CqnNegation;
import com.sap.cds.ql.cqn.CqnNullValue;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference.Segment;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnSource;
import com.sap.cds.ql.cqn.CqnStar;
import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnSubQuery;
import com.sap.cds.ql.cqn.CqnUpdate;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnXsert;
import com.sap.cds.reflect.CdsEntity;

import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Copies a statement part by part, handing each part, as the copy has rebuilt it, to the modifier's callback and
 * building the copy from what the callback returns.
 */
final class Copier {

	private final CqnModifier modifier;

	Copier(CqnModifier modifier) {
		this.modifier = modifier;
	}

	CqnStatement statement(CqnStatement s) {
		if (s instanceof CqnSelect query) {
			return select(query);
		}
		// For non-select statements the target ref is copied and modified first; the casts below
		// require an insert, upsert, update or delete from this package and throw
		// ClassCastException for anything else.
		CqnStructuredTypeRef ref = modifier.ref(typeRef(s.ref()));
		if (s instanceof CqnXsert xsert) {
			// Any xsert that is not an insert is copied as an upsert.
			Stmts.Xsert<?> x = s instanceof CqnInsert ? new Stmts.InsertImpl(ref) : new Stmts.UpsertImpl(ref);
			x.entries(data(xsert.entries()));
			return (CqnStatement) x;
		}
		// Update and delete both keep type, entity and where in Filtered; type and entity are
		// reused, not copied.
		Stmts.Filtered<?, ?> f = (Stmts.Filtered<?, ?>) s;
		Stmts.Filtered<StructuredType<?>, ?> c;
		if (s instanceof CqnUpdate update) {
			Stmts.UpdateImpl<StructuredType<?>> u = new Stmts.UpdateImpl<>(ref, f.type, f.entity);
			// Both the single data map and the bulk entries are deep-copied.
			u.data(data(update.data()));
			u.entries(data(update.entries()));
			c = u;
		} else {
			c = new Stmts.DeleteImpl<>(ref, f.type, f.entity);
		}
		// The where hook runs even without a where clause, receiving null.
		c.where = modifier.where(predicate(f.where));
		return (CqnStatement) c;
	}

	SelectImpl<?> select(CqnSelect s) {
		CqnSource from = s.from();
		// Only a ref or a subquery source is copied; any other source, such as a table function,
		// is the same object in the copy.
		if (from instanceof CqnStructuredTypeRef ref) {
			from = modifier.ref(typeRef(ref));
		} else if (from instanceof CqnSubQuery subQuery) {
			from = new Refs.SubQuery(select(subQuery.query()));
		}
		// The cast requires a SelectImpl, whose type and entity the copy reuses.
		SelectImpl<?> o = (SelectImpl<?>) s;
		SelectImpl<?> c = new SelectImpl<>(from, o.type, o.entity);
		// Each hook runs exactly once, in this order, even when its part is absent, receiving
		// null, false or an empty collection; excluding and searchable elements go into new
		// insertion-ordered sets first.
		c.items = modifier.items(items(s.items()));
		c.excluding = modifier.excluding(new LinkedHashSet<>(s.excluding()));
		c.distinct = modifier.distinct(s.isDistinct());
		c.inlineCount = modifier.inlineCount(s.hasInlineCount());
		c.where = modifier.where(predicate(s.where().orElse(null)));
		c.search = modifier.search(predicate(s.search().orElse(null)));
		c.searchable = modifier.searchableElements(new LinkedHashSet<>(s.searchableElements()));
		// Group-by entries that are values go through value, all others through item.
		c.groupBy = modifier.groupBy(s.groupBy().stream().map(g -> g instanceof CqnValue v ? value(v) : item(g))
				.collect(Collectors.toList()));
		c.having = modifier.having(predicate(s.having().orElse(null)));
		c.orderBy = modifier.orderBy(sorts(s.orderBy()));
		c.limit = modifier.limit(limit(s.limit().orElse(null)));
		return c;
	}

	private StructuredTypeRef typeRef(CqnStructuredTypeRef r) {
		// Keeps the alias and copies each segment's filter; callers, not this method, pass the
		// result to the ref hook.
		return new Refs.TypeRef(segments(r.segments()), r.alias().orElse(null));
	}

	private List<Refs.Seg> segments(List<? extends Segment> segments) {
		return segments.stream().map(s -> new Refs.Seg(s.id(), predicate(s.filter().orElse(null))))
				.collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private <D> D data(D data) {
		if (data instanceof Map) {
			Map<String, Object> c = new LinkedHashMap<>();
			((Map<String, Object>) data).forEach((k, v) -> c.put(k, data(v)));
			return (D) (data instanceof CdsData d ? CdsData.create(c).<CdsData>forRemoval(d.isForRemoval()) : c);
		}
		if (data instanceof Collection<?> collection) {
			return (D) collection.stream().map(this::data).collect(Collectors.toList());
		}
		return data instanceof CqnValue v ? (D) value(v) : data;
	}

	private List<CqnSelectListItem> items(List<CqnSelectListItem> items) {
		return items.stream().map(this::item).collect(Collectors.toList());
	}

	CqnSelectListItem item(CqnSelectListItem i) {
		if (i instanceof CqnStar) {
			return modifier.selectAll();
		}
		if (i instanceof Refs.Inline inline) {
			return modifier.inline(typeRef(inline.ref), items(inline.items));
		}
		if (i instanceof Refs.ExpandImpl<?> e) {
			// Ref, items, orderBy and limit are each copied before the expand hook sees them.
			CqnSelectListItem c = modifier.expand(typeRef(e.ref), items(e.items), sorts(e.orderBy), limit(e.limit));
			// the callback has no parameter for alias and inline count: they stay as they were
			if (c instanceof Refs.ExpandImpl<?> x) {
				// An alias set by the modifier is kept, otherwise the source's; inline count is
				// OR-ed, so true on either side survives.
				x.alias = x.alias != null ? x.alias : e.alias;
				x.inlineCount |= e.inlineCount;
			}
			return c;
		}
		if (i instanceof Expr<?> e) {
			// The copied value has its alias cleared and the alias is passed separately, leaving
			// the selectListItem hook to apply it; if the value hook returned null, that null is
			// what the hook gets.
			Expr<?> v = (Expr<?>) value(e);
			if (v != null) {
				v.alias = null;
			}
			return modifier.selectListItem(v, e.alias);
		}
		// Other item kinds are shared, not copied.
		return i;
	}

	private List<CqnSortSpecification> sorts(List<CqnSortSpecification> sorts) {
		// A Refs.Sort keeps its value and nulls placement; any other sort specification has its
		// item treated as a value and gets no nulls placement.
		return sorts.stream().map(s -> new Refs.Sort(value((CqnValue) (s instanceof Refs.Sort sort ? sort.value
				: s.item())), s.order(), s instanceof Refs.Sort sort ? sort.nulls : null))
				.collect(Collectors.toList());
	}

	private Limit limit(CqnLimit l) {
		// A Refs.LimitImpl keeps rows and offset as values and copies them; any other limit is
		// rebuilt from its numeric top and skip as literals, and null stays null.
		if (l instanceof Refs.LimitImpl limit) {
			return new Refs.LimitImpl(value(limit.rows), value(limit.offset));
		}
		return l == null ? null : new Refs.LimitImpl(Values.literal(l.top()), Values.literal(l.skip()));
	}

	private List<Value<?>> values(Collection<CqnValue> values) {
		return values.stream().map(this::value).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	Value<?> value(CqnValue v) {
		if (v == null) {
			return null;
		}
		// The cast type is read before dispatch: branches that return at once pass it to their
		// hook, while branches that assign c reapply it at the end with type(t), which works on a
		// copy.
		String t = v instanceof Expr<?> e ? e.type : null;
		Value<?> c;
		if (v instanceof Refs.ElementRefImpl<?> ref) {
			// The element ref is rebuilt from copied segments before the ref hook; its alias is
			// not carried over.
			Refs.ElementRefImpl<?> r = new Refs.ElementRefImpl<>(segments(ref.segments));
			r.type = t;
			return modifier.ref(r);
		} else if (v instanceof Values.Param<?> param) {
			return modifier.parameter(param.name, t);
		} else if (v instanceof Values.Plain<?> plain) {
			return modifier.plain(plain.text, t);
		} else if (v instanceof CqnLiteral<?> literal) {
			Object val = literal.value();
			// Literals dispatch on the runtime class to pick the matching literal overload; for
			// example a Long 5 goes to the Number overload and a LocalDate to the Temporal one.
			if (val instanceof String s) {
				return modifier.literal(s, t);
			} else if (val instanceof Number n) {
				return modifier.literal(n, t);
			} else if (val instanceof Boolean b) {
				return modifier.literal(b, t);
			}
			return val instanceof Temporal temporal ? modifier.literal(temporal, t) : modifier.literal(val, t);
		} else if (v instanceof Values.Arithmetic<?> a) {
			return modifier.expression((Value<Number>) value(a.left), (CqnArithmeticExpression.Operator) a.op, (Value<Number>) value(a.right), t);
		} else if (v instanceof Values.Window<?> w) {
			Value<?> f = modifier.function(w.name, values(w.args), t);
			// The function is rebuilt through the hook, and the copied partition is reattached
			// only if the hook returned a FunctionCall.
			return f instanceof FunctionCall<?> call ? call.over(values(w.partition)) : f;
		} else if (v instanceof Values.Func<?> f) {
			return modifier.function(f.name, values(f.args), t);
		} else if (v instanceof Values.ValueList list) {
			return (Value<?>) modifier.list(values(list.values));
		} else if (v instanceof CqnPredicate p) {
			c = (Value<?>) predicate(p);
		} else if (v instanceof CqnNullValue) {
			c = Values.NULL;
		} else if (v instanceof Values.Concat concat) {
			c = new Values.Concat(value(concat.left), value(concat.right));
		} else if (v instanceof Values.Subquery<?> subquery) {
			c = new Values.Subquery<>(select(subquery.query));
		} else if (v instanceof Values.Case<?> o) {
			Values.Case<?> k = new Values.Case<>();
			for (int i = 0; i < o.conditions.size(); i++) {
				// Conditions and results are paired by index; results needs at least as many
				// entries as conditions, or get throws IndexOutOfBoundsException.
				k.when(predicate(o.conditions.get(i))).then(value(o.results.get(i)));
			}
			c = k.orElse(value(o.otherwise));
		} else {
			// Unknown value kinds are returned as they are, shared with the source and without the
			// type reapplied.
			return (Value<?>) v;
		}
		return t == null ? c : c.type(t);
	}

	Predicate predicate(CqnPredicate p) {
		// Null stays null; between, match, containment, token expressions and in against a
		// non-list have no hook and are rebuilt directly, and unknown predicates are shared.
		if (p == null) {
			return null;
		}
		if (p instanceof CqnComparisonPredicate c) {
			return modifier.comparison(value(c.left()), c.operator(), value(c.right()));
		} else if (p instanceof CqnConnectivePredicate c) {
			return modifier.connective(c.operator(), c.predicates().stream().map(this::predicate).collect(Collectors.toList()));
		} else if (p instanceof CqnNegation negation) {
			return modifier.negation(predicate(negation.predicate()));
		} else if (p instanceof Preds.In in) {
			// An in with an explicit value list uses the in hook; an in against any other value is
			// rebuilt without it.
			return in.values instanceof Values.ValueList list ? modifier.in(value(in.value), values(list.values))
					: new Preds.In(value(in.value), value(in.values));
		} else if (p instanceof Preds.Search search) {
			// The search term is handed over as it is, without copying.
			return modifier.search(search.term);
		} else if (p instanceof Preds.Exists exists) {
			return modifier.exists(select(exists.query));
		} else if (p instanceof Preds.Between b) {
			return new Preds.Between(value(b.value), value(b.low), value(b.high));
		} else if (p instanceof Preds.Match x) {
			return new Preds.Match(typeRef(x.ref), predicate(x.predicate), x.quantifier);
		} else if (p instanceof Preds.Containment x) {
			return new Preds.Containment(x.position, value(x.value), value(x.term), x.caseInsensitive);
		} else if (p instanceof Preds.BoolFunc f) {
			return modifier.booleanFunction(f.name, values(f.args));
		} else if (p instanceof Preds.Xpr xpr) {
			// Only value tokens are copied; all other tokens are shared.
			return new Preds.Xpr(xpr.tokens.stream()
					.map(t -> t instanceof CqnValue v ? value(v) : t).collect(Collectors.toList()));
		} else if (p instanceof Preds.BoolLit b) {
			// Boolean literal predicates go through the literal hook with their type and are cast
			// back to Predicate.
			return (Predicate) modifier.literal(b.value(), b.type);
		}
		return (Predicate) p;
	}
}
