/*
 * Wraps a plain map as CdsData. Map calls are forwarded to it, and dot-separated paths reach into
 * nested maps, with writes creating any missing intermediate maps. It also holds a removal flag
 * and writes its map as JSON through one shared Jackson mapper.
 */
package com.sap.cds.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.common.collect.ForwardingMap;
import com.sap.cds.CdsData;
import com.sap.cds.CdsException;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
class CdsDataImpl extends ForwardingMap<String, Object> implements CdsData {

	/**
	 * Registering the JSR-310 module and disabling timestamps makes Java time values come out as
	 * ISO text rather than numbers.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JavaTimeModule())
			.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

	private final Map<String, Object> data;
	private boolean forRemoval;

	CdsDataImpl(Map<String, Object> data) {
		this.data = data;
	}

	static String json(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new CdsException("Cannot write as JSON", e);
		}
	}

	@Override
	protected Map<String, Object> delegate() {
		return data;
	}

	// The map holding the path's last segment, or null where a step is no map (missing steps are
	// created as new maps if create is set).
	private Map<String, Object> parent(String path, boolean create) {
		// For "a.b.c" the loop follows a and then b, and the caller then uses c on the map
		// returned. A path without a dot returns this map itself.
		String[] steps = path.split("\\.");
		Map<String, Object> map = data;
		for (int i = 0; i < steps.length - 1 && map != null; i++) {
			Object next = map.get(steps[i]);
			if (next == null && create) {
				next = new CdsDataImpl(new LinkedHashMap<>());
				map.put(steps[i], next);
			}
			// A step holding a scalar yields null even when create is set, so putPath and
			// putPathIfAbsent then end in a NullPointerException.
			map = next instanceof Map ? (Map<String, Object>) next : null;
		}
		return map;
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	@Override
	public <T> T getPath(String path) {
		Map<String, Object> map = parent(path, false);
		return map == null ? null : (T) map.get(last(path));
	}

	@Override
	public <T> T getPathOrDefault(String path, T defaultValue) {
		// Presence is tested rather than null, so a key that is present but holds null gives null,
		// not the default.
		return containsPath(path) ? getPath(path) : defaultValue;
	}

	@Override
	public <T> T putPath(String path, T value) {
		return (T) parent(path, true).put(last(path), value);
	}

	@Override
	public <T> T putPathIfAbsent(String path, T value) {
		return (T) parent(path, true).putIfAbsent(last(path), value);
	}

	@Override
	public boolean containsPath(String path) {
		Map<String, Object> map = parent(path, false);
		return map != null && map.containsKey(last(path));
	}

	@Override
	public <T> T removePath(String path) {
		Map<String, Object> map = parent(path, false);
		return map == null ? null : (T) map.remove(last(path));
	}

	@Override
	public <T extends CdsData> T forRemoval(boolean removal) {
		forRemoval = removal;
		return (T) this;
	}

	@Override
	public boolean isForRemoval() {
		return forRemoval;
	}

	@Override
	public String toJson() {
		return json(data);
	}
}
