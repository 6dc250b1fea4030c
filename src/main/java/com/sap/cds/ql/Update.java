package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnUpdate;
import com.sap.cds.reflect.CdsEntity;

import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

/**
 * Builder to create a {@link CqnUpdate update statement}.
 *
 * @param <T> the updatable type
 */
public interface Update<T extends StructuredType<?>> extends CqnUpdate {

	/**
	 * Creates an update statement
	 *
	 * @param name name of the entity to be updated
	 * @return builder
	 */
	public static Update<StructuredType<?>> entity(String name) {
		// The identity selector makes the update target the named entity itself.
		return entity(name, e -> e);
	}

	/**
	 * Creates an update statement on a given entity node
	 *
	 * @param <T> the entity type
	 *
	 * @param node the entity node
	 *
	 * @return the update statement
	 */
	public static <T extends StructuredType<?>> Update<T> entity(T node) {
		// The node goes to the builder unchanged, keeping any path already built on it. T only
		// needs to be some StructuredType, unlike the class overloads.
		return CDS.QL.builder.update(node);
	}

	/**
	 * Creates a node reference to e.g. support path expression for update statements,
	 * e.g. to update orders an expression like
	 * 	<code>Update.entity("BookShopService.Order", o -> o);</code>
	 * could be used
	 *
	 * @param name the qualified name of the entity
	 *
	 * @return the update statement
	 */
	public static Update<StructuredType<?>> entity(String name, UnaryOperator<StructuredType<?>> refSelector) {
		// The selector receives the root type for the name and returns the segment to update.
		// Returning its argument updates the root.
		return CDS.QL.builder.update(name, refSelector);
	}

	/**
	 * Creates an update statement on a given typed entity
	 *
	 * @param <T> the entity type
	 * @param type the entity class
	 *
	 * @return the update statement
	 */
	public static <T extends StructuredType<T>> Update<T> entity(Class<T> type) {
		// With the identity function, the source and target types are both T, hence Update<T>.
		return entity(type, e -> e);
	}

	/**
	 * Creates a node reference to e.g. support path expression for update statements,
	 * e.g. to update orders associated with certain customers an expression like
	 * 	<code>Update.entity(Order.class, o -> o.customer.email.eq("john.doe@example.com"));</code>
	 * could be used
	 *
	 * @param <R> the entity type
	 * @param <T> the target entity type
	 * @param type the entity class
	 * @param refSelector the entity to update
	 *
	 * @return the update statement
	 */
	public static <R extends StructuredType<R>, T extends StructuredType<T>> Update<T> entity(Class<R> type,
			Function<R, T> refSelector) {
		// R is the source class and T the navigated target. T becomes the statement type, so
		// where(Function) lambdas receive the target.
		return CDS.QL.builder.update(type, refSelector);
	}

	/**
	 * Creates an update statement
	 *
	 * @param entity the CDS entity to be updated
	 * @return builder
	 */
	public static Update<StructuredType<?>> entity(CdsEntity entity, UnaryOperator<StructuredType<?>> refSelector) {
		// Both the entity and the selector reach the builder unchanged. The result is untyped.
		return CDS.QL.builder.update(entity, refSelector);
	}

	/**
	 * Creates an update statement
	 *
	 * @param entity the CDS entity
	 * @return builder
	 */
	public static Update<StructuredType<?>> entity(CdsEntity entity) {
		// The identity selector makes the update target the given entity itself.
		return entity(entity, e -> e);
	}

	/**
	 * Copies provided statement as new builder instance
	 *
	 * @param update {@link CqnUpdate} statement
	 *
	 * @return CqnBuilder a new builder instance
	 */
	public static Update<StructuredType<?>> copy(CqnUpdate update) {
		// The result is always Update<StructuredType<?>>, even if the source statement was typed.
		return CDS.QL.builder.copy(update);
	}

	/**
	 * Parses provided {@link CqnUpdate} JSON to an update statement
	 *
	 * @param cqnUpdate {@link CqnUpdate} JSON representation
	 *
	 * @return update statement
	 */
	public static Update<StructuredType<?>> cqn(String cqnUpdate) {
		// Parsing is done by CDS.QL.parser, and the result is untyped.
		return CDS.QL.parser.update(cqnUpdate);
	}

	/**
	 * Sets list of values
	 * @param entries the list entries
	 *
	 * @return update statement
	 */
	Update<T> entries(Iterable<? extends Map<String, ?>> entries);

	/**
	 * Sets the data to be updated in the entity
	 *
	 * @param data an entry
	 * @return update statement
	 */
	Update<T> data(Map<String, ?> data);

	/**
	 * Adds a named element to be updated with provided value.
	 *
	 * @param name elements name
	 * @param value element value
	 *
	 * @return update statement
	 */
	Update<T> data(String name, Object value);

	/**
	 * Sets given condition in the where expression of the update statement
	 *
	 * @param predicate the condition predicate
	 *
	 * @return update statement
	 */
	public Update<T> where(CqnPredicate predicate);

	/**
	 * Sets given condition in the where expression of the update statement
	 *
	 * @param condition
	 *            the predicate
	 * @return update statement
	 */
	public Update<T> where(Function<T, CqnPredicate> condition);

	/**
	 * Sets given condition in the where expression of the update statement
	 *
	 * @param matching
	 *            a map of key value pairs to be matched by an equals predicate
	 * @return update statement
	 */
	public Update<T> matching(Map<String, ?> matching);

	/**
	 * Sets given value in the where expression which compares with the key in an equal matching statement
	 *
	 * @param key the id
	 *
	 * @return update statement
	 */
	public Update<T> byId(Object key);

}
