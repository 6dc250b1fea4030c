/*
 * Editable reference: its segments can be read and changed through RefSegment, and its alias and
 * type can be set, before build returns the reference of type T.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference;

import java.util.List;
import java.util.stream.Stream;

public interface RefBuilder<T extends CqnReference> {

	List<RefSegment> segments();

	Stream<RefSegment> stream();

	RefSegment rootSegment();

	RefSegment targetSegment();

	RefBuilder<T> as(String alias);

	RefBuilder<T> type(String type);

	T build();

	/**
	 * Segment whose id and filter can be replaced, with each setter returning the segment for
	 * chaining.
	 */
	interface RefSegment extends CqnReference.Segment {

		RefSegment id(String id);

		RefSegment filter(CqnPredicate filter);
	}
}
