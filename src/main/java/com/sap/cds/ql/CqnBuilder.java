/*
 * Declares the factory for CQN query objects. It builds select, insert, upsert, update and delete
 * statements from a qualified name, a source or ref, a reflected CdsEntity, or a typed entity
 * class. It also copies refs, expands, predicates and statements, and hands out a parser and a
 * support object for values and predicates. The static factories on Delete and Insert call into
 * the same CDS.QL.builder field that instance() reads. The typed variants take a function from the
 * root type to the target type and return builders typed by that target, so later lambdas get
 * typed access.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnContainmentTest;
import com.sap.cds.ql.cqn.CqnElementRef;
import com.sap.cds.ql.cqn.CqnExpand;
import com.sap.cds.ql.cqn.CqnValueList;
import com.sap.cds.ql.cqn.CqnMatchPredicate;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnSource;
import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.ql.cqn.CqnStringExpression;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnSubQuery;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnVector;
import com.sap.cds.ql.cqn.CqnModifier;
import com.sap.cds.reflect.CdsEntity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoField;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collector;

public interface CqnBuilder {

	/**
	 * Reads CDS.QL.builder on each call, so every caller shares whatever instance that field
	 * holds.
	 */
	static CqnBuilder instance() {
		return CDS.QL.builder;
	}

	/**
	 * Starts an untyped select from an entity given by qualified name; the overload below adds a
	 * path operator over the untyped structured type.
	 */
	Select<StructuredType<?>> select(String qualifiedName);

	Select<StructuredType<?>> select(String qualifiedName, UnaryOperator<StructuredType<?>> path);

	Select<StructuredType<?>> select(CqnSource source);

	/**
	 * The name-based data-changing forms all require a path operator; a caller that targets the
	 * entity itself passes the identity, as Insert.into(String) does with e -> e.
	 */
	Insert insert(String qualifiedName, UnaryOperator<StructuredType<?>> path);

	Upsert upsert(String qualifiedName, UnaryOperator<StructuredType<?>> path);

	Update<StructuredType<?>> update(String rootEntityName, UnaryOperator<StructuredType<?>> path);

	Delete<StructuredType<?>> delete(String rootEntityName, UnaryOperator<StructuredType<?>> path);

	/**
	 * Ref-based variants start from an already built structured type reference instead of a name.
	 */
	Insert insert(CqnStructuredTypeRef ref);

	Upsert upsert(CqnStructuredTypeRef ref);

	Update<StructuredType<?>> update(CqnStructuredTypeRef ref);

	Delete<StructuredType<?>> delete(CqnStructuredTypeRef ref);

	// untyped and unlinked API

	Select<StructuredType<?>> select(CdsEntity entity);

	/**
	 * Model-based forms take a CdsEntity from a reflected model; Delete.from(CdsEntity) reaches
	 * the delete form of this group with an identity path.
	 */
	Select<StructuredType<?>> select(CdsEntity entity, UnaryOperator<StructuredType<?>> path);

	Insert insert(CdsEntity entity, UnaryOperator<StructuredType<?>> path);

	Upsert upsert(CdsEntity entity, UnaryOperator<StructuredType<?>> path);

	Update<StructuredType<?>> update(CdsEntity entity, UnaryOperator<StructuredType<?>> path);

	Delete<StructuredType<?>> delete(CdsEntity entity, UnaryOperator<StructuredType<?>> path);

	// typed and linked API

	<E extends StructuredType<E>> Select<E> select(Class<E> entity);

	<E extends StructuredType<E>, R extends StructuredType<R>> Select<R> select(Class<E> entity, Function<E, R> path);

	<E extends StructuredType<E>> Select<E> select(Source<E> source);

	<E extends StructuredType<?>> Insert insert(E entity);

	<E extends StructuredType<?>> Upsert upsert(E entity);

	<E extends StructuredType<?>> Update<E> update(E entity);

	<E extends StructuredType<?>> Delete<E> delete(E entity);

	<E extends StructuredType<E>, R extends StructuredType<R>> Insert insert(Class<E> entity, Function<E, R> path);

	<E extends StructuredType<E>, R extends StructuredType<R>> Delete<R> delete(Class<E> entity, Function<E, R> path);

	<E extends StructuredType<E>, R extends StructuredType<R>> Upsert upsert(Class<E> entity, Function<E, R> path);

	<E extends StructuredType<E>, R extends StructuredType<R>> Update<R> update(Class<E> entity, Function<E, R> path);

	// copy

	RefBuilder<StructuredTypeRef> copy(CqnStructuredTypeRef ref);

	/**
	 * Returns a RefBuilder, so the copied element reference's segments, alias and type can be
	 * changed before build() returns an ElementRef.
	 */
	RefBuilder<ElementRef<?>> copy(CqnElementRef ref);

	Expand<?> copy(CqnExpand expand);

	Predicate copy(CqnPredicate predicate);

	/**
	 * Same as the copy above, but also takes a CqnModifier for the copy.
	 */
	Predicate copy(CqnPredicate predicate, CqnModifier modifier);

	<S extends CqnStatement, R extends S> R copy(S statement);

	<S extends CqnStatement, R extends S> R copy(S statement, CqnModifier modifier);

	<S extends CqnSubQuery> S copy(S subquery, CqnModifier modifier);

	// parser

	CqnParser parse();

	/**
	 * Returns the helper declared below as QueryBuilderSupport, used for values, functions,
	 * references and predicates outside a statement.
	 */
	QueryBuilderSupport support();

	/**
	 * Takes the same Map-based input as matching on FilterableStatement, but returns a stand-alone
	 * Predicate.
	 */
	Predicate matching(Map<String, ?> values);

	/**
	 * Creates values, function calls, references, sort specs and predicates; it also extends Then
	 * and narrows when to return When.
	 */
	interface QueryBuilderSupport extends Then {

		Value<String> toLower(Value<String> value);

		Value<String> toUpper(Value<String> value);

		<T> Parameter<T> param(String name);

		Value<?> plain(String text);

		<T> FunctionCall<T> func(String name, Iterable<? extends CqnValue> args);

		/**
		 * Unlike func, arguments come as a List and the result is a BooleanFunction rather than a
		 * typed FunctionCall.
		 */
		BooleanFunction booleanFunc(String name, List<? extends CqnValue> args);

		CqnValueList list(List<? extends CqnValue> values);

		Predicate not(CqnPredicate predicate);

		/**
		 * Joins any number of predicates with one connective operator; withOr and withAnd below
		 * are stream collectors that fold a stream of predicates into a single one.
		 */
		Predicate connect(CqnConnectivePredicate.Operator operator, Iterable<? extends CqnPredicate> predicates);

		Collector<CqnPredicate, ?, CqnPredicate> withOr();

		Collector<CqnPredicate, ?, CqnPredicate> withAnd();

		StructuredType<?> entity(String qualifiedName);

		<T extends StructuredType<T>> T entity(Class<T> entityClass);

		<T extends StructuredType<T>> T entity(Class<T> entityClass, CqnStructuredTypeRef ref);

		/**
		 * to yields a structured type for a path, while get yields an element reference; each
		 * accepts either a path string or a list of segments.
		 */
		StructuredType<?> to(String path);

		StructuredType<?> to(List<? extends CqnReference.Segment> segments);

		<T> ElementRef<T> get(String path);

		<T> ElementRef<T> get(List<? extends CqnReference.Segment> segments);

		/**
		 * The filter overload attaches a predicate to the segment; refSegments maps a list of ids
		 * to segments.
		 */
		CqnReference.Segment refSegment(String id);

		CqnReference.Segment refSegment(String id, CqnPredicate filter);

		List<CqnReference.Segment> refSegments(List<String> ids);

		/**
		 * The operator enum picks the overload: arithmetic operators give a Number value, string
		 * operators a String value.
		 */
		Value<Number> expression(CqnValue left, CqnArithmeticExpression.Operator operator, CqnValue right);

		Value<String> expression(CqnValue left, CqnStringExpression.Operator operator, CqnValue right);

		Predicate comparison(CqnValue left, CqnComparisonPredicate.Operator operator, CqnValue right);

		/**
		 * The in forms test a value against a collection of values, against one value holding a
		 * collection, against a subquery, or, in the key-list form, list key names against entry
		 * maps.
		 */
		Predicate in(CqnValue value, Collection<? extends CqnValue> values);

		Predicate in(CqnValue value, CqnValue collection);

		Predicate in(List<String> keys, Iterable<? extends Map<String, ?>> entries);

		Predicate in(CqnValue value, CqnSelect select);

		Predicate between(CqnValue value, CqnValue from, CqnValue to);

		Predicate search(String expression);

		Predicate exists(CqnSelect subquery);

		Predicate match(CqnStructuredTypeRef ref, CqnPredicate predicate, CqnMatchPredicate.Quantifier quantifier);

		Value<Instant> now();

		Value<Instant> validFrom();

		Value<Instant> validTo();

		Value<String> userLocale();

		Value<String> userId();

		/**
		 * Returns a FunctionCall rather than a plain Value, so over(...) can be chained to make it
		 * a window function.
		 */
		FunctionCall<Long> countDistinct(CqnValue value);

		/**
		 * The similarity and distance helpers yield Double values; l2Normalize and vectorEmbedding
		 * yield vectors.
		 */
		Value<Double> cosineSimilarity(CqnValue vector1, CqnValue vector2);

		Value<Double> l2Distance(CqnValue vector1, CqnValue vector2);

		Value<CqnVector> l2Normalize(CqnValue expr);

		Value<CqnVector> vectorEmbedding(CqnValue value, CqnVector.TextType textType, String model);

		/**
		 * The caseInsensitive flag selects whether case is ignored; position selects where in the
		 * left value the right one must occur.
		 */
		Predicate containment(CqnContainmentTest.Position position, CqnValue left, CqnValue right,
				boolean caseInsensitive);

		<T> Literal<T> constant(T value);

		<T> Literal<T> val(T value);

		CqnVector vector(Object value);

		CqnSortSpecification sort(CqnValue value, CqnSortSpecification.Order order);

		BooleanValue booleanValue(boolean value);

		NullValue nullValue();

		/**
		 * The three matchesPattern overloads accept a pattern alone, a pattern with an escape
		 * value, or a pattern with ignoreCase and dotAll flags.
		 */
		Predicate matchesPattern(CqnValue value, CqnValue pattern);

		Predicate matchesPattern(CqnValue value, CqnValue pattern, CqnValue escape);

		Predicate matchesPattern(CqnValue value, CqnValue pattern, boolean ignoreCase, boolean dotAll);

		Predicate eTag(CqnValueList values);

		Predicate eTag(CqnValue reference, Object value);

		/**
		 * Overrides the inherited when only to declare When as its return type.
		 */
		@Override
		When when(CqnPredicate condition);

		Value<String> substring(CqnValue value, CqnValue offset);

		Value<String> substring(CqnValue value, CqnValue offset, CqnValue length);

		/**
		 * The int overloads take offset and length as plain numbers instead of CqnValue
		 * expressions.
		 */
		Value<String> substring(CqnValue value, int offset);

		Value<String> substring(CqnValue value, int offset, int length);

		Value<Integer> length(CqnValue value);

		Value<Integer> indexOf(CqnValue valueToSearch, CqnValue searchFor);

		Value<String> trim(CqnValue value);

		Value<String> concat(CqnValue first, CqnValue second);

		// date functions

		Value<Integer> extract(CqnValue date, ChronoField element);

		Value<LocalDate> date(CqnValue date);

		Value<LocalTime> time(CqnValue date);

		/**
		 * The between functions differ in unit and result type: secondsBetween and nano100Between
		 * return Long, the day, month and year forms Integer.
		 */
		Value<Integer> daysBetween(CqnValue from, CqnValue to);

		Value<Long> secondsBetween(CqnValue from, CqnValue to);

		Value<Long> nano100Between(CqnValue from, CqnValue to);

		Value<Integer> monthsBetween(CqnValue from, CqnValue to);

		Value<Integer> yearsBetween(CqnValue from, CqnValue to);
	}
}
