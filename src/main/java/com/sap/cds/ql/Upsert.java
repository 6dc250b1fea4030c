package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnUpsert;
import com.sap.cds.reflect.CdsEntity;

import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

/**
 * Builder to create a {@link CqnUpsert upsert statement}.
 */
public interface Upsert extends CqnUpsert {

	/**
	 * Creates an upsert statement on given entity, identified by qualified name, e.g. ActivityService.Activities.
	 *
	 * @param name name of the entity
	 * @return CQN upsert statement
	 */
	public static Upsert into(String name) {
		// Delegates to the two-argument overload with an identity selector, so the upsert targets
		// the named entity itself.
		return into(name, i -> i);
	}

	/**
	 * Restores an upsert statement from a typed entity
	 *
	 * @param <T> the entity type
	 *
	 * @param entity typed entity
	 * @return CQN upsert statement
	 */
	public static <T extends StructuredType<?>> Upsert into(T entity) {
		// No selector is applied. Any path already built on the entity is what the upsert targets.
		return CDS.QL.builder.upsert(entity);
	}

	/**
	 * Creates a node reference to e.g. support path expression for upsert statements,
	 * e.g. to upsert orders associated with certain customers an expression like
	 * 	<code>Upsert.into("ActivitiesService.Activities", a -> a.customer.email.eq("john.doe@example.com"));</code>
	 * could be used
	 *
	 * @param name Name of the entity
	 * @param refSelector entity path selector
	 *
	 * @return upsert statement
	 */
	public static Upsert into(String name, UnaryOperator<StructuredType<?>> refSelector) {
		// The selector receives the root type for the name and returns the segment to upsert into.
		return CDS.QL.builder.upsert(name, refSelector);
	}

	/**
	 * Creates an upsert statement on given typed entity
	 *
	 * @param <T> the entity type
	 * @param entity the typed entity
	 *
	 * @return CQN upsert statement
	 */
	public static <T extends StructuredType<T>> Upsert into(Class<T> entity) {
		// The identity selector keeps the class itself as the target.
		return into(entity, e -> e);
	}

	/**
	 * Creates a node reference to e.g. support path expression for upsert statements,
	 * e.g. to upsert orders associated with certain customers an expression like
	 * 	<code>Upsert.into(Activity.class, a -> a.customer.email.eq("john.doe@example.com"));</code>
	 * could be used
	 *
	 * @param <T> the entity type
	 * @param <R> the return type
	 *
	 * @param entity the typed entity
	 * @param refSelector the Upsert is built from the second segment (ref selector)
	 *
	 * @return Upsert statement
	 */
	public static <R extends StructuredType<R>, T extends StructuredType<T>> Upsert into(Class<R> entity,
			Function<R, T> refSelector) {
		// R is the source class and T the navigated target. Upsert is not generic, so T does not
		// appear in the result.
		return CDS.QL.builder.upsert(entity, refSelector);
	}

	/**
	 * Creates an Upsert statement on given entity
	 *
	 * @param entity the entity
	 * @return CQN upsert statement
	 */
	public static Upsert into(CdsEntity entity) {
		// Delegates with an identity selector, so entries go into the given entity itself.
		return into(entity, e -> e);
	}

	/**
	 * Creates an Upsert statement on given entity
	 *
	 * @param entity entity
	 * @param refSelector the Upsert is built from the second segment (ref selector)
	 *
	 * @return CQN upsert statement
	 */
	public static Upsert into(CdsEntity entity, UnaryOperator<StructuredType<?>> refSelector) {
		// Both the entity and the selector reach the builder unchanged.
		return CDS.QL.builder.upsert(entity, refSelector);
	}

	/**
	 * Copies existing upsert statement
	 *
	 * @param upsert to be copied
	 * @return upsert statement
	 */
	public static Upsert copy(CqnUpsert upsert) {
		// The copy is produced by the shared builder.
		return CDS.QL.builder.copy(upsert);
	}

	/**
	 * Parses provided {@link CqnUpsert} JSON to an upsert statement
	 *
	 * @param cqnUpsert {@link CqnUpsert} JSON representation
	 *
	 * @return upsert statement
	 */
	public static Upsert cqn(String cqnUpsert) {
		// Parsing is done by CDS.QL.parser.
		return CDS.QL.parser.upsert(cqnUpsert);
	}

	/**
	 * Sets list of values
	 * @param entries the list entries
	 *
	 * @return upsert statement
	 */
	Upsert entries(Iterable<? extends Map<String, ?>> entries);

	/**
	 * Upserts an entry
	 * @param data an entry
	 * @return upsert statement
	 */
	Upsert entry(Map<String, ?> data);

	/**
	 * Adds a named element to be updated/inserted with provided value.
	 *
	 * @param name elements name
	 * @param value element value
	 *
	 * @return upsert statement
	 */
	public Upsert entry(String name, Object value);

}
