/*
 * Declares an expand of a structured type with items, ordering, paging, alias and inline count.
 * Each setter returns Expand<T>, so calls chain. The ordering overloads take one to five typed
 * sort lambdas or varargs.
 */
package com.sap.cds.ql;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnExpand;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnVisitor;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public interface Expand<T extends StructuredType<?>> extends CqnExpand {

	@Override
	StructuredTypeRef ref();

	/**
	 * Shorthand with skip 0: limit(10) is the same as limit(10, 0).
	 */
	default Expand<T> limit(long top) {
		return limit(top, 0);
	}

	Expand<T> limit(long top, long skip);

	Expand<T> items(Iterable<? extends Selectable> items);

	Expand<T> orderBy(String... names);

	Expand<T> orderBy(List<CqnSortSpecification> sortSpecs);

	Expand<T> orderBy(Function<T, CqnSortSpecification> sortSpec);

	Expand<T> orderBy(Function<T, CqnSortSpecification> sortSpec1, Function<T, CqnSortSpecification> sortSpec2);

	Expand<T> orderBy(
		Function<T, CqnSortSpecification> sortSpec1,
		Function<T, CqnSortSpecification> sortSpec2,
		Function<T, CqnSortSpecification> sortSpec3);

	Expand<T> orderBy(
		Function<T, CqnSortSpecification> sortSpec1,
		Function<T, CqnSortSpecification> sortSpec2,
		Function<T, CqnSortSpecification> sortSpec3,
		Function<T, CqnSortSpecification> sortSpec4);

	Expand<T> orderBy(
		Function<T, CqnSortSpecification> sortSpec1,
		Function<T, CqnSortSpecification> sortSpec2,
		Function<T, CqnSortSpecification> sortSpec3,
		Function<T, CqnSortSpecification> sortSpec4,
		Function<T, CqnSortSpecification> sortSpec5);

	Expand<T> orderBy(Function<T, CqnSortSpecification>... sortSpecs);

	@Beta
	Expand<T> inlineCount();

	@Beta
	Expand<T> inlineCount(boolean count);

	/**
	 * Wraps the sort specs with Arrays.asList and hands them to the List overload.
	 */
	default Expand<T> orderBy(CqnSortSpecification... sortSpec) {
		return orderBy(Arrays.asList(sortSpec));
	}

	Expand<T> as(String alias);

	/**
	 * Redeclared as a default that calls CqnExpand's own default accept explicitly.
	 */
	@Override
	default void accept(CqnVisitor visitor) {
		CqnExpand.super.accept(visitor);
	}
}
