// Stands in for the caller-side implementations of CdsDataStore and MetaDataAccessor that the runtime using this
// library hands in: each records the calls that reach its own methods, and runs nothing.
package com.sap.cds.stubs;

import com.sap.cds.CdsDataStore;
import com.sap.cds.mtx.MetaDataAccessor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Recorders {

	private Recorders() {
	}

	/** Each call that reaches a method the caller implements: its name followed by its arguments. */
	public static final List<List<Object>> CALLS = new ArrayList<>();

	public static CdsDataStore dataStore() {
		return record(CdsDataStore.class);
	}

	@SuppressWarnings("unchecked")
	public static MetaDataAccessor<String> metaDataAccessor() {
		return record(MetaDataAccessor.class);
	}

	private static <T> T record(Class<T> type) {
		CALLS.clear();
		InvocationHandler handler = (proxy, m, args) -> {
			if (m.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, m, args);
			}
			List<Object> call = new ArrayList<>(List.of(m.getName()));
			call.addAll(Arrays.asList(args));
			CALLS.add(call);
			// Returns null for every call. For a primitive return type the proxy throws
			// NullPointerException instead.
			return null;
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
