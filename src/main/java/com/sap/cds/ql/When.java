package com.sap.cds.ql;

/**
 * A condition of a case expression, waiting for its value.
 */
public interface When {

	/**
	 * Returns Then, which takes the next condition or the final orElse value.
	 */
	Then then(Object value);
}
