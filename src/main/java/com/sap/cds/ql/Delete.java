/*
 * Declares the delete statement builder. Its static factories end in CDS.QL.builder.delete, or in
 * the builder's copy and the parser for copy and cqn. The filtering methods come from
 * FilterableStatement and are redeclared here only to return Delete<T>, so chained calls keep the
 * statement type.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnDelete;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.reflect.CdsEntity;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

public interface Delete<T extends StructuredType<?>> extends CqnDelete, FilterableStatement<T, Delete<T>> {

	/**
	 * Routes through the path overload with the identity e -> e, so the path leaves the root type
	 * unchanged; the Class and CdsEntity forms do the same.
	 */
	static Delete<StructuredType<?>> from(String qualifiedName) {
		return from(qualifiedName, e -> e);
	}

	static Delete<StructuredType<?>> from(CqnStructuredTypeRef ref) {
		return CDS.QL.builder.delete(ref);
	}

	static <E extends StructuredType<?>> Delete<E> from(E entity) {
		return CDS.QL.builder.delete(entity);
	}

	static Delete<StructuredType<?>> from(String rootEntityName, UnaryOperator<StructuredType<?>> path) {
		return CDS.QL.builder.delete(rootEntityName, path);
	}

	static <E extends StructuredType<E>> Delete<E> from(Class<E> entity) {
		return from(entity, e -> e);
	}

	static <E extends StructuredType<E>, R extends StructuredType<R>> Delete<R> from(Class<E> entity,
			Function<E, R> path) {
		return CDS.QL.builder.delete(entity, path);
	}

	static Delete<StructuredType<?>> from(CdsEntity entity) {
		return from(entity, e -> e);
	}

	static Delete<StructuredType<?>> from(CdsEntity entity, UnaryOperator<StructuredType<?>> path) {
		return CDS.QL.builder.delete(entity, path);
	}

	/**
	 * The builder's generic copy has its result type chosen by the caller; the cast fixes it to
	 * the untyped Delete.
	 */
	static Delete<StructuredType<?>> copy(CqnDelete delete) {
		return (Delete<StructuredType<?>>) CDS.QL.builder.copy(delete);
	}

	static Delete<StructuredType<?>> cqn(String cqnDelete) {
		return CDS.QL.parser.delete(cqnDelete);
	}

	@Override
	Delete<T> where(CqnPredicate predicate);

	@Override
	Delete<T> where(Function<T, CqnPredicate> predicate);

	@Override
	Delete<T> matching(Map<String, ?> values);

	@Override
	Delete<T> byParams(String... names);

	@Override
	Delete<T> byParams(Collection<String> names);

	@Override
	Delete<T> byId(Object id);
}
