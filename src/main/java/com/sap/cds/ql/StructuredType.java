package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelectListItem;

import java.util.List;
import java.util.function.Function;

/**
 * A path to an entity or structure, from which element references and further paths are built.
 */
public interface StructuredType<T extends StructuredType<T>> extends Source<T> {

	StructuredType<?> to(String path);

	<E> ElementRef<E> get(String path);

	/**
	 * Filters the last segment of this path; a filter it has already is kept, joined with and.
	 */
	T filter(CqnPredicate filter);

	/**
	 * The function receives this path, typed as T, to build the predicate from its elements.
	 */
	T filter(Function<T, CqnPredicate> filter);

	StructuredTypeRef asRef();

	CqnSelectListItem inline(List<CqnSelectListItem> items);

	Expand<?> expand(List<CqnSelectListItem> items);

	/**
	 * Expands the given elements of this path's target; no names expand all of them.
	 */
	Expand<T> expand(String... names);
}
