package com.sap.cds.reflect;

/**
 * The type of an element: simple, structured, or an association.
 */
public interface CdsType {

	String getQualifiedName();

	default boolean isSimple() {
		return false;
	}

	default boolean isStructured() {
		return false;
	}

	default boolean isAssociation() {
		return false;
	}

	default <T extends CdsType> T as(Class<T> type) {
		// This throws ClassCastException where this type is not of the requested kind.
		return type.cast(this);
	}
}
