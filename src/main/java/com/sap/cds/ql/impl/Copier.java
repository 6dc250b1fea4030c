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
		if (s instanceof CqnSelect) {
			return select((CqnSelect) s);
		}
		CqnStructuredTypeRef ref = modifier.ref(typeRef(s.ref()));
		if (s instanceof CqnXsert) {
			Stmts.Xsert<?> x = s instanceof CqnInsert ? new Stmts.InsertImpl(ref) : new Stmts.UpsertImpl(ref);
			x.entries(data(((CqnXsert) s).entries()));
			return (CqnStatement) x;
		}
		Stmts.Filtered<?, ?> f = (Stmts.Filtered<?, ?>) s;
		Stmts.Filtered<StructuredType<?>, ?> c;
		if (s instanceof CqnUpdate) {
			Stmts.UpdateImpl<StructuredType<?>> u = new Stmts.UpdateImpl<>(ref, f.type, f.entity);
			u.data(data(((CqnUpdate) s).data()));
			u.entries(data(((CqnUpdate) s).entries()));
			c = u;
		} else {
			c = new Stmts.DeleteImpl<>(ref, f.type, f.entity);
		}
		c.where = modifier.where(predicate(f.where));
		return (CqnStatement) c;
	}

	SelectImpl<?> select(CqnSelect s) {
		CqnSource from = s.from();
		if (from instanceof CqnStructuredTypeRef) {
			from = modifier.ref(typeRef((CqnStructuredTypeRef) from));
		} else if (from instanceof CqnSubQuery) {
			from = new Refs.SubQuery(select(((CqnSubQuery) from).query()));
		}
		SelectImpl<?> o = (SelectImpl<?>) s;
		SelectImpl<?> c = new SelectImpl<>(from, o.type, o.entity);
		c.items = modifier.items(items(s.items()));
		c.excluding = modifier.excluding(new LinkedHashSet<>(s.excluding()));
		c.distinct = modifier.distinct(s.isDistinct());
		c.inlineCount = modifier.inlineCount(s.hasInlineCount());
		c.where = modifier.where(predicate(s.where().orElse(null)));
		c.search = modifier.search(predicate(s.search().orElse(null)));
		c.searchable = modifier.searchableElements(new LinkedHashSet<>(s.searchableElements()));
		c.groupBy = modifier.groupBy(s.groupBy().stream().map(g -> g instanceof CqnValue ? value((CqnValue) g) : item(g))
				.collect(Collectors.toList()));
		c.having = modifier.having(predicate(s.having().orElse(null)));
		c.orderBy = modifier.orderBy(sorts(s.orderBy()));
		c.limit = modifier.limit(limit(s.limit().orElse(null)));
		return c;
	}

	private StructuredTypeRef typeRef(CqnStructuredTypeRef r) {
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
		if (data instanceof Collection) {
			return (D) ((Collection<?>) data).stream().map(this::data).collect(Collectors.toList());
		}
		return data instanceof CqnValue ? (D) value((CqnValue) data) : data;
	}

	private List<CqnSelectListItem> items(List<CqnSelectListItem> items) {
		return items.stream().map(this::item).collect(Collectors.toList());
	}

	CqnSelectListItem item(CqnSelectListItem i) {
		if (i instanceof CqnStar) {
			return modifier.selectAll();
		}
		if (i instanceof Refs.Inline) {
			return modifier.inline(typeRef(((Refs.Inline) i).ref), items(((Refs.Inline) i).items));
		}
		if (i instanceof Refs.ExpandImpl) {
			Refs.ExpandImpl<?> e = (Refs.ExpandImpl<?>) i;
			CqnSelectListItem c = modifier.expand(typeRef(e.ref), items(e.items), sorts(e.orderBy), limit(e.limit));
			// the callback has no parameter for alias and inline count: they stay as they were
			if (c instanceof Refs.ExpandImpl) {
				Refs.ExpandImpl<?> x = (Refs.ExpandImpl<?>) c;
				x.alias = x.alias != null ? x.alias : e.alias;
				x.inlineCount |= e.inlineCount;
			}
			return c;
		}
		if (i instanceof Expr) {
			Expr<?> v = (Expr<?>) value((CqnValue) i);
			if (v instanceof Expr) {
				v.alias = null;
			}
			return modifier.selectListItem(v, ((Expr<?>) i).alias);
		}
		return i;
	}

	private List<CqnSortSpecification> sorts(List<CqnSortSpecification> sorts) {
		return sorts.stream().map(s -> new Refs.Sort(value((CqnValue) (s instanceof Refs.Sort ? ((Refs.Sort) s).value
				: s.item())), s.order(), s instanceof Refs.Sort ? ((Refs.Sort) s).nulls : null))
				.collect(Collectors.toList());
	}

	private Limit limit(CqnLimit l) {
		if (l instanceof Refs.LimitImpl) {
			return new Refs.LimitImpl(value(((Refs.LimitImpl) l).rows), value(((Refs.LimitImpl) l).offset));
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
		String t = v instanceof Expr ? ((Expr<?>) v).type : null;
		Value<?> c;
		if (v instanceof Refs.ElementRefImpl) {
			Refs.ElementRefImpl<?> r = new Refs.ElementRefImpl<>(segments(((Refs.ElementRefImpl<?>) v).segments));
			r.type = t;
			return modifier.ref(r);
		} else if (v instanceof Values.Param) {
			return modifier.parameter(((Values.Param<?>) v).name, t);
		} else if (v instanceof Values.Plain) {
			return modifier.plain(((Values.Plain<?>) v).text, t);
		} else if (v instanceof CqnLiteral) {
			Object val = ((CqnLiteral<?>) v).value();
			if (val instanceof String) {
				return modifier.literal((String) val, t);
			} else if (val instanceof Number) {
				return modifier.literal((Number) val, t);
			} else if (val instanceof Boolean) {
				return modifier.literal((Boolean) val, t);
			}
			return val instanceof Temporal ? modifier.literal((Temporal) val, t) : modifier.literal(val, t);
		} else if (v instanceof Values.Arithmetic) {
			Values.Arithmetic<?> a = (Values.Arithmetic<?>) v;
			return modifier.expression((Value<Number>) value(a.left), (CqnArithmeticExpression.Operator) a.op, (Value<Number>) value(a.right), t);
		} else if (v instanceof Values.Window) {
			Values.Window<?> w = (Values.Window<?>) v;
			Value<?> f = modifier.function(w.name, values(w.args), t);
			return f instanceof FunctionCall ? ((FunctionCall<?>) f).over(values(w.partition)) : f;
		} else if (v instanceof Values.Func) {
			return modifier.function(((Values.Func<?>) v).name, values(((Values.Func<?>) v).args), t);
		} else if (v instanceof Values.ValueList) {
			return (Value<?>) modifier.list(values(((Values.ValueList) v).values));
		} else if (v instanceof CqnPredicate) {
			c = (Value<?>) predicate((CqnPredicate) v);
		} else if (v instanceof CqnNullValue) {
			c = Values.NULL;
		} else if (v instanceof Values.Concat) {
			c = new Values.Concat(value(((Values.Concat) v).left), value(((Values.Concat) v).right));
		} else if (v instanceof Values.Subquery) {
			c = new Values.Subquery<>(select(((Values.Subquery<?>) v).query));
		} else if (v instanceof Values.Case) {
			Values.Case<?> o = (Values.Case<?>) v;
			Values.Case<?> k = new Values.Case<>();
			for (int i = 0; i < o.conditions.size(); i++) {
				k.when(predicate(o.conditions.get(i))).then(value(o.results.get(i)));
			}
			c = k.orElse(value(o.otherwise));
		} else {
			return (Value<?>) v;
		}
		return t == null ? c : c.type(t);
	}

	Predicate predicate(CqnPredicate p) {
		if (p == null) {
			return null;
		}
		if (p instanceof CqnComparisonPredicate) {
			CqnComparisonPredicate c = (CqnComparisonPredicate) p;
			return modifier.comparison(value(c.left()), c.operator(), value(c.right()));
		} else if (p instanceof CqnConnectivePredicate) {
			CqnConnectivePredicate c = (CqnConnectivePredicate) p;
			return modifier.connective(c.operator(), c.predicates().stream().map(this::predicate).collect(Collectors.toList()));
		} else if (p instanceof CqnNegation) {
			return modifier.negation(predicate(((CqnNegation) p).predicate()));
		} else if (p instanceof Preds.In) {
			Preds.In in = (Preds.In) p;
			return in.values instanceof Values.ValueList ? modifier.in(value(in.value), values(((Values.ValueList) in.values).values))
					: new Preds.In(value(in.value), value(in.values));
		} else if (p instanceof Preds.Search) {
			return modifier.search(((Preds.Search) p).term);
		} else if (p instanceof Preds.Exists) {
			return modifier.exists(select(((Preds.Exists) p).query));
		} else if (p instanceof Preds.Between) {
			Preds.Between b = (Preds.Between) p;
			return new Preds.Between(value(b.value), value(b.low), value(b.high));
		} else if (p instanceof Preds.Match) {
			Preds.Match x = (Preds.Match) p;
			return new Preds.Match(typeRef(x.ref), predicate(x.predicate), x.quantifier);
		} else if (p instanceof Preds.Containment) {
			Preds.Containment x = (Preds.Containment) p;
			return new Preds.Containment(x.position, value(x.value), value(x.term), x.caseInsensitive);
		} else if (p instanceof Preds.BoolFunc) {
			return modifier.booleanFunction(((Preds.BoolFunc) p).name, values(((Preds.BoolFunc) p).args));
		} else if (p instanceof Preds.Xpr) {
			return new Preds.Xpr(((Preds.Xpr) p).tokens.stream()
					.map(t -> t instanceof CqnValue ? value((CqnValue) t) : t).collect(Collectors.toList()));
		} else if (p instanceof Preds.BoolLit) {
			return (Predicate) modifier.literal(((Preds.BoolLit) p).value(), ((Preds.BoolLit) p).type);
		}
		return (Predicate) p;
	}
}
