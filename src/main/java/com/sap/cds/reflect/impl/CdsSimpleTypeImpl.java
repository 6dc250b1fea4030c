/*
 * Wraps one base type as an element's simple type.
 */
package com.sap.cds.reflect.impl;

import com.sap.cds.reflect.CdsBaseType;
import com.sap.cds.reflect.CdsSimpleType;

public class CdsSimpleTypeImpl implements CdsSimpleType {

	private final CdsBaseType type;

	public CdsSimpleTypeImpl(CdsBaseType type) {
		this.type = type;
	}

	@Override
	public CdsBaseType getType() {
		return type;
	}
}
