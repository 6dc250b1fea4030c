package com.sap.cds.ql.cqn;

import java.util.stream.Stream;

/**
 * A list of values that can itself be used as a value.
 */
public interface CqnValueList extends CqnValue {

	/**
	 * @return a {@link Stream} of the {@link CqnValue}s in this list
	 */
	public Stream<CqnValue> values();

}
