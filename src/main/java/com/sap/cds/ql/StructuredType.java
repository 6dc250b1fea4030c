package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnSelectListItem;

import java.util.List;

/**
 * A path to an entity or structure, from which element references and further paths are built.
 */
public interface StructuredType<T extends StructuredType<T>> extends Source<T> {

	StructuredType<?> to(String path);

	CqnSelectListItem inline(List<CqnSelectListItem> items);

	Expand<?> expand(List<CqnSelectListItem> items);
}
