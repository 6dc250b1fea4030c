package com.sap.cds;

/**
 * Types that can write themselves out as a JSON string.
 */
public interface JSONizable {

	/**
	 * Returns this instance as a JSON compatible string representation
	 *
	 * @return a string representation of this instance as parsable JSON representation
	 */
	String toJson();

}
