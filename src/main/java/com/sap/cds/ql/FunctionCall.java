/*
 * Function call value whose arguments can be set and which over turns into a window function call.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnFunc;
import com.sap.cds.ql.cqn.CqnValue;

import java.util.List;
import java.util.stream.Stream;

public interface FunctionCall<T> extends Value<T>, CqnFunc {

	FunctionCall<T> args(CqnValue... args);

	WindowFunctionCall<T> over(List<? extends CqnValue> values);

	WindowFunctionCall<T> over(CqnValue... values);

	WindowFunctionCall<T> over(String... names);

	/**
	 * With no arguments, over passes an empty list to the List overload.
	 */
	default WindowFunctionCall<T> over() {
		return over(List.of());
	}

	WindowFunctionCall<T> over(Stream<? extends CqnValue> values);

	@Override
	<U> FunctionCall<U> type(String type);

}
