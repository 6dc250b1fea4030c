/*
 * An entity whose elements are kept by name in their given order, with an unmodifiable copy of its
 * annotations and an optional view query. A lookup by name either returns an Optional or throws a
 * CdsException that names the element.
 */
package com.sap.cds.reflect.impl;

import com.sap.cds.CdsException;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class CdsEntityImpl implements CdsEntity {

	private final String name;
	/**
	 * Insertion order is kept, so elements() streams the elements in the order the constructor
	 * received them.
	 */
	private final Map<String, CdsElement> elements = new LinkedHashMap<>();
	private final Map<String, Object> annotations;
	private final CqnSelect query;

	public CdsEntityImpl(String name, List<CdsElement> elements, Map<String, Object> annotations, CqnSelect query) {
		this.name = name;
		// For a duplicate name, the later element replaces the earlier one but stays in the first
		// one's position.
		elements.forEach(e -> this.elements.put(e.getName(), e));
		this.annotations = Collections.unmodifiableMap(new LinkedHashMap<>(annotations));
		this.query = query;
	}

	@Override
	public String getQualifiedName() {
		return name;
	}

	@Override
	public Stream<CdsElement> elements() {
		return elements.values().stream();
	}

	@Override
	public Optional<CdsElement> findElement(String name) {
		return Optional.ofNullable(elements.get(name));
	}

	@Override
	public CdsElement getElement(String name) {
		// The message names both the missing element and this entity.
		return findElement(name)
				.orElseThrow(() -> new CdsException("No element " + name + " in entity " + this.name));
	}

	@Override
	public Map<String, Object> annotations() {
		return annotations;
	}

	@Override
	public Optional<CqnSelect> query() {
		return Optional.ofNullable(query);
	}
}
