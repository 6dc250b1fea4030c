/*
 * An element of a structured type: its name, type, key flag and annotations.
 */
package com.sap.cds.reflect;

import java.util.Map;

public interface CdsElement {

	String getName();

	CdsType getType();

	boolean isKey();

	Map<String, Object> annotations();
}
