package com.sap.cds.ql.cqn;

import com.sap.cds.ql.CQL;
import com.sap.cds.ql.ElementRef;
import com.sap.cds.ql.Expand;
import com.sap.cds.ql.Limit;
import com.sap.cds.ql.Predicate;
import com.sap.cds.ql.Select;
import com.sap.cds.ql.StructuredTypeRef;
import com.sap.cds.ql.Value;

import java.time.temporal.Temporal;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Modifying callback to allow modification of CQN structures. A modification could be an application of filters
 * or authorization checks. For some CQN elements specific modifying methods exists.
 */
public interface CqnModifier {
	/**
	 * Clients should take care of checking concrete types through {@link ElementRef#valueCls}!
	 *
	 * @param ref
	 *            the incoming ref.
	 * @return the modified ref.
	 */
	default Value<?> ref(ElementRef<?> ref) {
		// Default keeps the ref as is; an override may return any Value, not only an ElementRef.
		return ref;
	}

	/**
	 * Clients should take care of checking concrete types through {@link StructuredTypeRef#targetCls}!
	 *
	 * @param ref    the incoming ref.
	 * @return the modified ref.
	 */
	default CqnStructuredTypeRef ref(StructuredTypeRef ref) {
		return ref;
	}

	/**
	 * @param val the incoming value.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> literal(Object val, String cdsType) {
		// All typed literal overloads funnel here, so overriding this one method changes every
		// literal kind at once.
		return CQL.val(val).type(cdsType);
	}

	/**
	 * @param val the incoming value.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> literal(String val, String cdsType) {
		// The cast to Object selects the generic overload; without it the call would resolve to
		// this method and recurse forever.
		return literal((Object) val, cdsType);
	}

	/**
	 * @param val the incoming value.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> literal(Number val, String cdsType) {
		// Cast needed so the call resolves to the Object overload instead of recursing into
		// itself.
		return literal((Object) val, cdsType);
	}

	/**
	 * @param val the incoming value.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> literal(Boolean val, String cdsType) {
		// Cast needed so the call resolves to the Object overload instead of recursing into
		// itself.
		return literal((Object) val, cdsType);
	}

	/**
	 * @param val the incoming value.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> literal(Temporal val, String cdsType) {
		// Cast needed so the call resolves to the Object overload instead of recursing into
		// itself.
		return literal((Object) val, cdsType);
	}

	/**
	 * @param name the named parameter.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> parameter(String name, String cdsType) {
		return CQL.param(name).type(cdsType);
	}

	/**
	 * @param val the plain expression.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> plain(String val, String cdsType) {
		return CQL.plain(val).type(cdsType);
	}

	/**
	 * @param lhs the one side value.
	 * @param op the operator.
	 * @param rhs the other side value.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> expression(Value<Number> lhs, CqnArithmeticExpression.Operator op, Value<Number> rhs, String cdsType) {
		return CQL.expression(lhs, op, rhs).type(cdsType);
	}

	/**
	 * @param name the name of the function.
	 * @param args the arguments of the function.
	 * @param cdsType the type.
	 * @return the modified Value.
	 */
	default Value<?> function(String name, List<Value<?>> args, String cdsType) {
		return CQL.func(name, args).type(cdsType);
	}

	/**
	 * @param name the name of the function.
	 * @param args the arguments of the function.
	 * @return the modified Predicate.
	 */
	default Predicate booleanFunction(String name, List<Value<?>> args) {
		return CQL.booleanFunc(name, args);
	}

	/**
	 * @param elements the list elements.
	 * @return the modified list token.
	 */
	default CqnToken list(List<Value<?>> elements) {
		return CQL.list(elements);
	}

	/**
	 * @param lhs the one side value.
	 * @param op the operator.
	 * @param rhs the other side value.
	 * @return the modified Predicate.
	 */
	default Predicate comparison(Value<?> lhs, CqnComparisonPredicate.Operator op, Value<?> rhs) {
		return CQL.comparison(lhs, op, rhs);
	}

	/**
	 * @param val the one side value to check against.
	 * @param set the set of other values.
	 * @return the modified Predicate.
	 */
	default Predicate in(Value<?> val, Collection<Value<?>> set) {
		return CQL.in(val, set);
	}

	/**
	 * @param op the operator.
	 * @param predicates the connected predicates.
	 * @return the modified Predicate.
	 */
	default Predicate connective(CqnConnectivePredicate.Operator op, List<Predicate> predicates) {
		// Any operator other than AND is rebuilt as OR, so a new connective operator would
		// silently become OR here.
		return op == CqnConnectivePredicate.Operator.AND ? CQL.and(predicates) : CQL.or(predicates);
	}

	/**
	 * @param p the predicate to be negated.
	 * @return the modified Predicate.
	 */
	default Predicate negation(Predicate p) {
		return CQL.not(p);
	}

	/**
	 * @param term the search term.
	 * @return the modified Predicate.
	 */
	default Predicate search(String term) {
		return CQL.search(term);
	}

	/**
	 *
	 * @param subQuery the sub query.
	 * @return the modified Predicate.
	 */
	default Predicate exists(Select<?> subQuery) {
		return CQL.exists(subQuery);
	}

	/**
	 * @param val the value.
	 * @param alias the alias.
	 * @return the modified list item.
	 */
	default CqnSelectListItem selectListItem(Value<?> val, String alias) {
		// The alias is applied to the value returned by the ref or literal callbacks, so those
		// modifications survive.
		return val.as(alias);
	}

	/**
	 * @return the modified list item.
	 */
	default CqnSelectListItem selectAll() {
		return CQL.star();
	}

	/**
	 * @param ref the referenced path.
	 * @param items the inlined elements.
	 * @return the modified list item.
	 */
	default CqnSelectListItem inline(StructuredTypeRef ref, List<CqnSelectListItem> items) {
		// Only the segments of the ref are reused; a new path is built from them before inlining.
		return CQL.to(ref.segments()).inline(items);
	}

	/**
	 * @param ref the referenced path.
	 * @param items the expanded elements.
	 * @param orderBy the ordering.
	 * @param limit the limit.
	 * @return the modified list item.
	 */
	default CqnSelectListItem expand(StructuredTypeRef ref, List<CqnSelectListItem> items, List<CqnSortSpecification> orderBy, CqnLimit limit) {
		// The order of the expand, then orderBy and then limit steps matters only in that limit
		// must apply to the built expand.
		Expand<?> expand = CQL.to(ref.segments()).expand(items).orderBy(orderBy);

		// A null limit means the expand carries no TOP or SKIP clause.
		if (limit != null) {
			expand.limit(limit.top(), limit.skip());
		}

		return expand;
	}

	/**
	 * @param items the items to select.
	 * @return the modified list of items.
	 */
	default List<CqnSelectListItem> items(List<CqnSelectListItem> items) {
		return items;
	}

	/**
	 * Returns the set unchanged; an override may add or drop excluded element names.
	 */
	default Set<String> excluding(Set<String> excluding) {
		return excluding;
	}

	default boolean distinct(boolean distinct) {
		return distinct;
	}

	default boolean inlineCount(boolean inlineCount) {
		return inlineCount;
	}

	default Predicate where(Predicate where) {
		return where;
	}

	/**
	 * Separate from search(String): this one receives the already built search predicate of the
	 * statement.
	 */
	default Predicate search(Predicate search) {
		return search;
	}

	default Set<String> searchableElements(Set<String> elementNames) {
		return elementNames;
	}

	default List<CqnSelectListItem> groupBy(List<CqnSelectListItem> groupBy) {
		return groupBy;
	}

	default Predicate having(Predicate having) {
		return having;
	}

	default List<CqnSortSpecification> orderBy(List<CqnSortSpecification> orderBy) {
		return orderBy;
	}

	/**
	 * Default returns the incoming limit, which may be null when the statement has none.
	 */
	default CqnLimit limit(Limit limit) {
		return limit;
	}
}
