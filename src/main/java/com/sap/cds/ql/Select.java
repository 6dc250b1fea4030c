package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnElementRef;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnVisitor;
import com.sap.cds.reflect.CdsEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builder to create a {@link CqnSelect select statement}.
 *
 * @param <T> the model facade supplier to create virtual entities to resolve element paths in the CQN query, e.g. in
 *            columns of where clauses
 */
public abstract class Select<T extends StructuredType<?>> implements Source<T>, CqnSelect {

	/**
	 * Creates a select statement
	 *
	 * @param name entity name, e.g. Activities
	 * @return select statement
	 */
	public static Select<StructuredType<?>> from(String name) {
		// Uses the builder's own single-argument select, not an identity selector as Delete and
		// Update do.
		return CDS.QL.builder.select(name);
	}

	/**
	 * Restores a select statement from typed entity
	 *
	 * @param <T> the entity type
	 *
	 * @param entity typed entity
	 * @return select statement
	 */
	public static <T extends StructuredType<T>> Select<T> from(StructuredType<T> entity) {
		// Goes straight to the builder with the entity. Any path already built on it is kept, and
		// no selector is applied.
		return CDS.QL.builder.select(entity);
	}

	/**
	 * Creates a node reference to e.g. support path expression for select statements,
	 * e.g. to select activities of certain customers an expression like
	 * 	<code>Select.from("ActivitiesService.Activities", a -> a.customer.email.eq("john.doe@example.com"));</code>
	 * could be used
	 *
	 * @param name Name of the entity
	 * @param refSelector entity path selector
	 *
	 * @return select statement
	 */
	public static Select<StructuredType<?>> from(String name, UnaryOperator<StructuredType<?>> refSelector) {
		// The selector receives the root type for the name and returns the segment to select from.
		// Returning its argument selects from the root.
		return CDS.QL.builder.select(name, refSelector);
	}

	/**
	 * Creates a select statement from CDS entity
	 *
	 * @param entity CDS entity
	 *
	 * @return select statement
	 */
	public static Select<StructuredType<?>> from(CdsEntity entity) {
		return CDS.QL.builder.select(entity);
	}

	/**
	 * Creates a node reference to e.g. support path expression for select statements,
	 * e.g. to select activities of certain customers an expression like
	 * 	<code>Select.from(entity.get("Activities"), a -> a.customer.email.eq("john.doe@example.com"));</code>
	 * could be used
	 *
	 * @param cdsEntity CDS entity
	 * @param refSelector entity path selector
	 *
	 * @return select statement
	 */
	public static Select<StructuredType<?>> from(CdsEntity cdsEntity, UnaryOperator<StructuredType<?>> refSelector) {
		// Both the entity and the selector reach the builder unchanged. The result is untyped
		// whatever the entity.
		return CDS.QL.builder.select(cdsEntity, refSelector);
	}

	/**
	 * Restores a select statement from typed entity
	 *
	 * @param <T> the entity type
	 *
	 * @param entity typed entity
	 * @return select statement
	 */
	public static <T extends StructuredType<T>> Select<T> from(Class<T> entity) {
		// Uses the builder's single-argument class overload, so the class itself is the target.
		return CDS.QL.builder.select(entity);
	}

	/**
	 * Creates a node reference to e.g. support path expression for select statements,
	 * e.g. to select activities of certain customers an expression like
	 * 	<code>Select.from(Activity.class, a -> a.customer.email.eq("john.doe@example.com"));</code>
	 * could be used
	 *
	 * @param <R> the return type
	 * @param <T> the entity type
	 *
	 * @param entity typed entity
	 * @param refSelector entity path selector
	 *
	 * @return select statement
	 */
	public static <R extends StructuredType<R>, T extends StructuredType<T>> Select<T> from(Class<R> entity,
			Function<R, T> refSelector) {
		// T, the type the selector returns, becomes the Select type. Columns, where and orderBy
		// lambdas then receive the navigated target, not R.
		return CDS.QL.builder.select(entity, refSelector);
	}

	/**
	 * Copies existing select statement
	 *
	 * @param select to be copied
	 * @return select statement
	 */
	public static Select<StructuredType<?>> copy(CqnSelect select) {
		// The result is always Select<StructuredType<?>>, even if the source statement was typed.
		return CDS.QL.builder.copy(select);
	}

	/**
	 * Parses provided {@link CqnSelect} JSON to a select statement
	 *
	 * @param cqnSelect {@link CqnSelect} JSON representation
	 *
	 * @return CQN select statement
	 */
	public static Select<StructuredType<?>> cqn(String cqnSelect) {
		// Parsing is done by CDS.QL.parser. The result is untyped.
		return CDS.QL.parser.select(cqnSelect);
	}

    /**
     * Ensures distinct result of the select statement
     *
     * @return the select statement
     */
	public abstract Select<T> distinct();

	/**
	 * Defines a list of columns of the select statement
	 *
	 * @param columns the columns
	 *
	 * @return the select statement
	 */
	@SafeVarargs
	public final Select<T> columns(final CqnSelectListItem... columns) {
		// Arrays.asList wraps the array as a fixed-size list without copying it. Zero arguments
		// give an empty list, and an explicit null array throws NullPointerException.
		return columns(Arrays.asList(columns));
	}

	/**
	 * Defines a list of columns of the select statement
	 *
	 * @param columns the columns
	 *
	 * @return the select statement
	 */
	@SafeVarargs
	public final Select<T> columns(final Function<T, CqnSelectListItem>... columns) {
		// Each function is called with getType() in argument order, and the results keep that
		// order.
		return columns(applyFunctions(columns));
	}

	/**
	 * Defines a list of columns of the select statement
	 *
	 * @param columns the columns
	 *
	 * @return the select statement
	 */
	public abstract Select<T> columns(List<CqnSelectListItem> columns);

	/**
	 * Defines the columns from a stream. A Java Stream can be consumed only once, so it cannot be
	 * passed again after this call.
	 */
	public abstract Select<T> columns(Stream<CqnSelectListItem> columns);

	/**
	 * Defines a list of columns of the select statement
	 *
	 * @param columns the columns
	 *
	 * @return the select statement
	 */
	public abstract Select<T> columns(String... columns);

	/**
	 * Specifies a list of columns to be excluded from the result set
	 *
	 * @param columns the columns not to be selected
	 *
	 * @return the select statement
	 */
	public final Select<T> excluding(final String... columns) {
		// The array is wrapped, not copied, before it reaches the list-based overload.
		return excluding(Arrays.asList(columns));
	}

	/**
	 * Specifies a list of columns to be excluded from the result set
	 *
	 * @param columns the columns not to be selected
	 *
	 * @return the select statement
	 */
	@SafeVarargs
	public final Select<T> excluding(final Function<T, CqnSelectListItem>... columns) {
		// Only displayName() of each produced item reaches the list-based overload. Exclusion is
		// by name, and the rest of the item is dropped.
		return excluding(Arrays.stream(columns).map(f -> f.apply(getType()).displayName())
				.collect(Collectors.toList()));
	}

	/**
	 * Specifies a list of columns to be excluded from the result set
	 *
	 * @param columns the columns not to be selected
	 *
	 * @return the select statement
	 */
	public abstract Select<T> excluding(final List<String> columns);

	/**
	 * Sets given condition in the where expression of the select statement
	 *
	 * @param condition the condition
	 *
	 * @return select statement
	 */
	public abstract Select<T> where(Function<T, CqnPredicate> condition);

	/**
	 * Sets given condition in the where expression of the select statement
	 *
	 * @param predicate
	 *            the predicate
	 * @return select statement
	 */
	public abstract Select<T> where(CqnPredicate predicate);

	/**
	 * Sets given condition in the where expression of the select statement
	 *
	 * @param matching
	 *            a map of key value pairs to be matched by an equals predicate
	 * @return select statement
	 */
	public abstract Select<T> matching(final Map<String, ?> matching);

	/**
	 * Sets given value in the where expression which compares with the key in an equal matching statement
	 *
	 * @param key the id
	 *
	 * @return select statement
	 */
	public abstract Select<T> byId(Object key);

	/**
	 * Sets given condition in the where expression of the select statement
	 *
	 * @param search
	 *            the search expression
	 * @return select statement
	 */
	public abstract Select<T> search(String search);

	/**
	 * Sets given condition in the where expression of the select statement
	 *
	 * @param condition
	 *            the search expression
	 * @return select statement
	 */
	public abstract Select<T> search(Function<Searchable, Predicate> condition);

	/**
	 * Sets given condition in the where expression of the select statement
	 *
	 * @param condition
	 *            the predicates to verify against the search
	 * @param search
	 *            the names of the fields to search
	 * @return select statement
	 */
	public abstract Select<T> search(Function<Searchable, Predicate> condition, Iterable<String> search);

	/**
	 * Sets given condition in the where expression of the select statement
	 *
	 * @param search
	 *            the search term
	 * @param elements
	 *            the names of the elements to search
	 * @return select statement
	 */
	public abstract Select<T> search(String search, Iterable<String> elements);

	/**
	 * Defines a list of columns of the group by expression
	 *
	 * @param elements the columns
	 *
	 * @return select statement
	 */
	public final Select<T> groupBy(final CqnElementRef... elements) {
		// Arrays.asList takes its element type from the target, so the CqnElementRef array becomes
		// a List<CqnSelectListItem> view. This compiles only while CqnElementRef is a
		// CqnSelectListItem.
		return groupBy(Arrays.asList(elements));
	}

	/**
	 * Sets column names to group by
	 *
	 * @param columns the columns
	 *
	 * @return select statement
	 */
	@SafeVarargs
	public final Select<T> groupBy(final Function<T, CqnSelectListItem>... columns) {
		// The functions are applied to getType() in order, as for columns.
		return groupBy(applyFunctions(columns));
	}

	/**
	 * Defines a list of columns of the group by expression
	 *
	 * @param elements the columns
	 *
	 * @return the select statement
	 */
	public abstract Select<T> groupBy(List<CqnSelectListItem> elements);

	/**
	 * Sets column names to group by
	 *
	 * @param columns the columns
	 *
	 * @return select statement
	 */
	public abstract Select<T> groupBy(String... columns);

	/**
	 * Sets a filter condition in a having clause
	 *
	 * @param predicate the condition
	 *
	 * @return select statement
	 */
	public abstract Select<T> having(CqnPredicate predicate);

	/**
	 * Sets a filter condition in a having clause
	 *
	 * @param condition predicate
	 * @return select statement
	 */
	public abstract Select<T> having(Function<T, CqnPredicate> condition);

	/**
	 * Sets given sort specification in the order by expression of the select statement
	 *
	 * @param sortSpecs the order by clauses
	 *
	 * @return select statement
	 */
	@SafeVarargs
	public final Select<T> orderBy(Function<T,CqnSortSpecification>... sortSpecs) {
		// Each function receives the type facade and returns one sort specification. The order of
		// the arguments becomes the sort priority passed on.
		return orderBy(applyFunctions(sortSpecs));
	}

	public final Select<T> orderBy(CqnSortSpecification... sortSpecs) {
		// Arrays.asList wraps the array as a fixed-size view without copying it.
		return orderBy(Arrays.asList(sortSpecs));
	}

	/**
	 * Sets given sort specification in the order by expression of the select statement
	 *
	 * @param sortSpecs the order by clauses
	 *
	 * @return select statement
	 */
	public abstract Select<T> orderBy(List<CqnSortSpecification> sortSpecs);

	/**
	 * Sets given sort specification in the order by expression of the select statement
	 *
	 * @param names the order by clauses
	 *
	 * @return select statement
	 */
	public abstract Select<T> orderBy(String... names);

	/**
	 * Specifies the maximum number of rows
	 *
	 * @param rows the row limit
	 *
	 * @return select statement
	 */
	public abstract Select<T> limit(int rows);

	/**
	 * Specifies the maximum number of rows and offset
	 *
	 * @param rows	the row limit
	 * @param offset the offset
	 *
	 * @return select statement
	 */
	public abstract Select<T> limit(int rows, int offset);

	/**
	 * Specifies the maximum number of rows and offset
	 *
	 * @param rows the row limit
	 * @param offset the offset, may be <code>null</code>
	 *
	 * @return select statement
	 */
	public final Select<T> limit(Function<T, Value<Integer>> rows, Function<T, Value<Integer>> offset) {
		// getType() is fetched once, so rows and offset resolve against the same facade.
		T t = getType();
		// A null offset function becomes a null offset value. A null rows function throws
		// NullPointerException at rows.apply.
		return limit(rows.apply(t), offset == null ? null : offset.apply(t));
	}

	/**
	 * Specifies the maximum number of rows
	 *
	 * @param rows the row limit
	 *
	 * @return select statement
	 */
	public final Select<T> limit(Function<T, Value<Integer>> rows) {
		// Null offset: only the row limit is set, through the same path as the two-argument form.
		return limit(rows, null);
	}

	/**
	 * Specifies the maximum number of rows and offset
	 *
	 * @param rows	the row limit
	 * @param offset the offset
	 *
	 * @return select statement
	 */
	public abstract Select<T> limit(Value<Integer> rows, Value<Integer> offset);

	/**
	 * Returns the JSON representation of this select statement.
	 *
	 * @return JSON representation of this select statement
	 */
	@Override
	public String toString() {
		// The string form is the JSON form, so printing or logging a Select serialises the whole
		// statement.
		return toJson();
	}

	/**
	 * Accepts the visitor as a {@link CqnSelect}.
	 */
	@Override
	public void accept(CqnVisitor visitor) {
		// Naming CqnSelect.super fixes which interface default handles the visit. Select also
		// implements Source<T>.
		CqnSelect.super.accept(visitor);

	}

	@SafeVarargs
	private final <R> List<R> applyFunctions(Function<T, R>... functions) {
		// getType() is called once per function. An empty array gives an empty list, and the
		// result keeps the argument order.
		return Arrays.stream(functions).map(f -> f.apply(getType()))
			.collect(Collectors.toList());
	}
}
