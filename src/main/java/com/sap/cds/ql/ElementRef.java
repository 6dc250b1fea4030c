/*
 * Element reference usable as a value; as and type narrow their return types.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnElementRef;

public interface ElementRef<T> extends Value<T>, CqnElementRef {

	@Override
	ElementRef<T> as(String alias);

	@Override
	<U> Value<U> type(String type);

}
