/*
 * Lets a plain map be read and written through a Java interface by means of a dynamic proxy whose
 * handler routes each call. Object methods go to the map, CdsData and Map methods go to a CdsData
 * over it, and default methods run as written. Every other method is a getter or setter on a key
 * taken from an annotation or the method name. Getters wrap nested maps and lists of maps in
 * further proxies and pass the read-only state on.
 */
package com.sap.cds.impl;

import com.google.common.collect.Lists;
import com.sap.cds.CdsData;
import com.sap.cds.Struct;
import com.sap.cds.ql.CdsName;
import com.sap.cds.ql.CdsPath;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StructProxyFactory implements Struct.ProxyFactory {

	// the wrapper that Struct.asReadOnly hands in; the nested views of such a view are read-only too
	private static final Class<?> READ_ONLY = Collections.unmodifiableMap(new HashMap<>()).getClass();

	@Override
	public <T> T proxy(Map<String, Object> data, Class<T> type) {
		// A map that already is CdsData is used as it is, so path calls share its state, such as
		// the removal flag.
		CdsData cds = data instanceof CdsData c ? c : new CdsDataImpl(data);
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new Handler(data, cds)));
	}

	private record Handler(Map<String, Object> data, CdsData cds) implements InvocationHandler {

		boolean readOnly() {
			return READ_ONLY.isInstance(data);
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			Class<?> owner = m.getDeclaringClass();
			if (owner == Object.class) {
				// Equality compares the backing maps after unwrapping a proxy argument, so two
				// views on equal maps are equal.
				return m.getName().equals("equals") ? data.equals(unwrap(args[0])) : call(m, data, args);
			}
			if (owner.isInstance(cds)) { // methods of CdsData and Map
				if (readOnly() && m.getName().matches("putPath|putPathIfAbsent|removePath")) {
					throw new UnsupportedOperationException("A read-only view takes no writes");
				}
				Object result = call(m, cds, args);
				// Methods that return the wrapper itself, such as forRemoval, return the proxy
				// instead, so call chains keep the interface type.
				return result == cds ? proxy : result;
			}
			if (m.isDefault()) {
				// a lookup in the interface itself, so that non-public interfaces work too
				return MethodHandles.privateLookupIn(owner, MethodHandles.lookup()).unreflectSpecial(m, owner).bindTo(proxy)
						.invokeWithArguments(args);
			}
			CdsName name = m.getAnnotation(CdsName.class);
			CdsPath path = m.getAnnotation(CdsPath.class);
			String key = name != null ? name.value() : property(m.getName());
			// A call with one argument is a setter. With CdsPath the value goes to that nested
			// path; otherwise it goes to the key in this map.
			if (args != null && args.length == 1) {
				Object value = unwrap(args[0]);
				if (readOnly()) { // a path reaches the caller's own nested maps, which the wrapper leaves writable
					throw new UnsupportedOperationException("A read-only view takes no writes");
				}
				if (path != null) {
					cds.putPath(path.value(), value);
				} else {
					data.put(key, value);
				}
				// A setter whose return type the proxy implements returns the proxy for chaining;
				// void and other return types get null.
				return m.getReturnType().isInstance(proxy) ? proxy : null;
			}
			return view(path != null ? cds.getPath(path.value()) : data.get(key), m.getGenericReturnType(), readOnly());
		}
	}

	private static Object call(Method m, Object target, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	// getTitle, isTitle and setTitle read and write "title"; getID stays "ID"
	private static String property(String method) {
		String s = method.replaceFirst("^(get|set|is)(?=[A-Z])", "");
		// Lower-casing is skipped when the second character is upper case, so setURL writes "URL"
		// while setName writes "name".
		return s.length() > 1 && Character.isUpperCase(s.charAt(1)) ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	@SuppressWarnings("unchecked")
	private static Object view(Object value, Type type, boolean readOnly) {
		// A map that already implements the return type is returned unchanged; other maps are
		// proxied as that interface.
		if (value instanceof Map && type instanceof Class<?> c && c.isInterface() && !c.isInstance(value)) {
			Map<String, Object> map = (Map<String, Object>) value;
			return new StructProxyFactory().proxy(readOnly ? Collections.unmodifiableMap(map) : map, c);
		}
		if (value instanceof List && type instanceof ParameterizedType p
				&& p.getActualTypeArguments()[0] instanceof Class<?> c && c.isInterface()) {
			// The list is a lazy view, so each element is wrapped on every read instead of being
			// copied once.
			return Lists.transform((List<Object>) value, e -> view(e, c, readOnly));
		}
		return value;
	}

	private static Object unwrap(Object o) {
		// Only proxies with this handler are unwrapped, so what gets stored or compared is the
		// plain map and not its view.
		return o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Handler h ? h.data : o;
	}
}
