/*
 * A simple type's qualified name is the model name of its base type.
 */
package com.sap.cds.reflect;

public interface CdsSimpleType extends CdsType {

	CdsBaseType getType();

	@Override
	default String getQualifiedName() {
		return getType().cdsName();
	}

	@Override
	default boolean isSimple() {
		return true;
	}
}
