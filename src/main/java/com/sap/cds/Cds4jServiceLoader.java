package com.sap.cds;

import java.util.ServiceLoader;

/**
 * Finds the implementations of this library's interfaces that are registered under
 * META-INF/services.
 */
public final class Cds4jServiceLoader {

	private Cds4jServiceLoader() {
	}

	/**
	 * Takes the first registered implementation, found through this library's class loader; with
	 * none registered a CdsException is thrown.
	 */
	public static <T> T load(Class<T> type) {
		return ServiceLoader.load(type, Cds4jServiceLoader.class.getClassLoader()).findFirst()
				.orElseThrow(() -> new CdsException("No implementation registered for " + type.getName()));
	}
}
