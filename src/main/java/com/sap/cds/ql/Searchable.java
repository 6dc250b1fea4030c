/*
 * Declares has, which turns a search word into a Predicate.
 */
package com.sap.cds.ql;

public interface Searchable {
	
	Predicate has(String word);

}
