package com.sap.cds.reflect;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public interface CdsStructuredType extends CdsType {

	Stream<CdsElement> elements();

	/**
	 * This is empty where the type has no element of that name.
	 */
	Optional<CdsElement> findElement(String name);

	/**
	 * Throws a {@link com.sap.cds.CdsException} naming the element where the type lacks it.
	 */
	CdsElement getElement(String name);

	/**
	 * Key elements come in the same order that elements gives them.
	 */
	default Stream<CdsElement> keyElements() {
		return elements().filter(CdsElement::isKey);
	}

	Map<String, Object> annotations();

	@Override
	default boolean isStructured() {
		return true;
	}
}
