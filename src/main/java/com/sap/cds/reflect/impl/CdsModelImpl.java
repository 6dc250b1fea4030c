package com.sap.cds.reflect.impl;

import com.sap.cds.CdsException;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class CdsModelImpl implements CdsModel {

	private final Map<String, CdsEntity> entities;

	// keeps the map it is given: the builder fills it with entities whose associations look up their
	// targets in this model
	public CdsModelImpl(Map<String, CdsEntity> entities) {
		// The map is not copied, so entities added after construction are found here.
		this.entities = entities;
	}

	@Override
	public Stream<CdsEntity> entities() {
		// Entities stream in the given map's iteration order.
		return entities.values().stream();
	}

	@Override
	public Optional<CdsEntity> findEntity(String qualifiedName) {
		return Optional.ofNullable(entities.get(qualifiedName));
	}

	@Override
	public CdsEntity getEntity(String qualifiedName) {
		return findEntity(qualifiedName)
				.orElseThrow(() -> new CdsException("No entity " + qualifiedName + " in the model"));
	}
}
