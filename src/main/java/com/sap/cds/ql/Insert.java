/*
 * Declares the insert statement builder with its entry setters. Its static factories hand off to
 * CDS.QL.builder, or to the parser for cqn. The name-, class- and CdsEntity-based forms pass the
 * identity path e -> e, so the target is the root entity itself.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnInsert;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;

import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

public interface Insert extends CqnInsert, Statement<Insert> {

	static Insert into(String qualifiedName) {
		return CDS.QL.builder.insert(qualifiedName, e -> e);
	}

	static Insert into(CqnStructuredTypeRef ref) {
		return CDS.QL.builder.insert(ref);
	}

	static <E extends StructuredType<?>> Insert into(E entity) {
		return CDS.QL.builder.insert(entity);
	}

	static Insert into(String entityName, UnaryOperator<StructuredType<?>> path) {
		return CDS.QL.builder.insert(entityName, path);
	}

	static <E extends StructuredType<E>> Insert into(Class<E> entity) {
		return CDS.QL.builder.insert(entity, e -> e);
	}

	static <R extends StructuredType<R>, T extends StructuredType<T>> Insert into(Class<R> entity, Function<R, T> path) {
		return CDS.QL.builder.insert(entity, path);
	}

	static Insert into(CdsEntity entity) {
		return CDS.QL.builder.insert(entity, e -> e);
	}

	/**
	 * The builder's generic copy result is cast to Insert.
	 */
	static Insert copy(CqnInsert insert) {
		return (Insert) CDS.QL.builder.copy(insert);
	}

	/**
	 * Parsing an insert requires a CdsModel, unlike Delete.cqn.
	 */
	static Insert cqn(CdsModel model, String cqnInsert) {
		return CDS.QL.parser.insert(model, cqnInsert);
	}

	Insert entries(Iterable<? extends Map<String, ?>> entries);

	Insert entry(Map<String, ?> values);

	Insert entry(String name, Object value);
}
