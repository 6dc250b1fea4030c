/*
 * An element with a name, a type and an unmodifiable copy of its annotations. Whether it is a key
 * is read from those annotations.
 */
package com.sap.cds.reflect.impl;

import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CdsElementImpl implements CdsElement {

	private final String name;
	private final CdsType type;
	private final Map<String, Object> annotations;

	public CdsElementImpl(String name, CdsType type, Map<String, Object> annotations) {
		this.name = name;
		this.type = type;
		// Copies the annotations in their given order, so later changes to the caller's map do not
		// reach the element.
		this.annotations = Collections.unmodifiableMap(new LinkedHashMap<>(annotations));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public CdsType getType() {
		return type;
	}

	// the model extender cannot mark keys otherwise: a key element carries the annotation key = true
	@Override
	public boolean isKey() {
		// Only Boolean.TRUE counts. A string "true", or no key annotation at all, gives false.
		return Boolean.TRUE.equals(annotations.get("key"));
	}

	@Override
	public Map<String, Object> annotations() {
		return annotations;
	}
}
