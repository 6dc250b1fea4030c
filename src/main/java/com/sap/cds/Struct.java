/*
 * Builds typed views over plain maps through a ProxyFactory that is loaded once by the service
 * loader. create proxies a new empty HashMap. access proxies either the caller's map itself or an
 * unmodifiable view of it, so writes through that map fail. stream turns each map of an iterable
 * into its own proxy.
 */
package com.sap.cds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class Struct {

	private static final ProxyFactory proxyFactory = Cds4jServiceLoader.load(ProxyFactory.class);

	private Struct() {}

	public static <T> T create(Class<T> type) {
		return proxyFactory.proxy(new HashMap<>(), type);
	}

	public static MapViewFactory access(Map<String, Object> data) {
		return new MapViewFactory(data);
	}

	public static IterableViewFactory stream(Iterable<? extends Map<String, Object>> data) {
		return new IterableViewFactory(data);
	}

	public static final class MapViewFactory {
		private final Map<String, Object> data;

		private MapViewFactory(Map<String, Object> data) {
			this.data = data;
		}

		public <T> T as(Class<T> view) {
			return proxyFactory.proxy(data, view);
		}

		public <T> T asReadOnly(Class<T> view) {
			return proxyFactory.proxy(Collections.unmodifiableMap(data), view);
		}
	}

	public static final class IterableViewFactory {
		private final Iterable<? extends Map<String, Object>> data;

		private IterableViewFactory(Iterable<? extends Map<String, Object>> data) {
			this.data = data;
		}

		public <T> Stream<T> as(Class<T> view) {
			// The stream is sequential, and each proxy is built only when the stream reaches its
			// map.
			return StreamSupport.stream(data.spliterator(), false).map(d -> proxyFactory.proxy(d, view));
		}
	}

	public interface ProxyFactory {
		<T> T proxy(Map<String, Object> data, Class<T> type);
	}

}
