package com.sap.cds;

import java.util.Map;

/**
 * Instances of implementing classes represent data records that are read-from/written-to an SAP Cloud Application Programming SDK
 * supported data store.
 *
 * @see Result
 */
public interface CdsData extends Map<String, Object>, JSONizable {

	/**
	 * The factory is resolved once, when the interface is initialized, and is shared by every
	 * create call.
	 */
	Factory factory = Cds4jServiceLoader.load(Factory.class);

	 /**
	  * Creates a new instance of this interface
	  * @return a new {@link CdsData} instance
	  */
	 static CdsData create() {
		 // Each call returns a new instance, whatever the factory builds it on.
		 return factory.create();
	 }


	/**
	 * Creates a new instance of this interface
	 * @param backingMap map the returned {@link CdsData} is backed by
	 * @return a new {@link CdsData} instance backed by the given map
	 */
	static CdsData create(Map<String, Object> backingMap) {
		 // The returned instance is backed by the given map instead of a copy of it.
		 return factory.create(backingMap);
	 }

	/**
	 * Returns the value the passed property name is mapped to in this instance.
	 *
	 * @param key The name of the entry to return
	 * @return The value the passed property name is mapped to or {@code null} if there is no such mapping
	 */
	@Override
	Object get(Object key);

	<T> T getPath(String path);

	<T> T getPathOrDefault(String path, T defaultValue);

	<T> T putPath(String path, T value);

	<T> T putPathIfAbsent(String path, T value);

	boolean containsPath(String path);

	<T> T removePath(String path);

	/**
	 * Shorthand for forRemoval(true), which marks this data for removal.
	 */
	default <T extends CdsData> T forRemoval() {
		return forRemoval(true);
	}

	<T extends CdsData> T forRemoval(boolean removal);

	boolean isForRemoval();


	interface Factory {
		CdsData create();

		CdsData create(Map<String, Object> backingMap);
	}
}
