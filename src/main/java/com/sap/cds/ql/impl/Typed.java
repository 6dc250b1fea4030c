package com.sap.cds.ql.impl;

import com.sap.cds.ql.CdsName;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.cqn.CqnPredicate;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Function;

/**
 * A caller's interface that extends StructuredType, as a proxy over the untyped type: a method returning such an
 * interface navigates to the element it names (a Function argument filters that step), any other method gives the
 * element's reference; the name is the method's, or its @CdsName.
 */
final class Typed implements InvocationHandler {

	private final Class<?> iface;
	private final Refs.Type type;

	private Typed(Class<?> iface, Refs.Type type) {
		this.iface = iface;
		this.type = type;
	}

	/**
	 * The proxy implements only the given interface and is defined in that interface's class
	 * loader.
	 */
	static <T> T proxy(Class<T> iface, Refs.Type type) {
		return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new Typed(iface, type)));
	}

	static <T> T entity(Class<T> iface) {
		// An entity root is a one-segment path with no filter. Its name is the interface's
		// @CdsName, or else its simple name.
		return proxy(iface, new Refs.Type(List.of(new Refs.Seg(name(iface, iface.getSimpleName()), null))));
	}

	private static String name(AnnotatedElement e, String otherwise) {
		CdsName name = e.getAnnotation(CdsName.class);
		return name != null ? name.value() : otherwise;
	}

	/** A root of the same kind as the given type, for lambdas relative to its target. */
	@SuppressWarnings("unchecked")
	static <T> T root(Object type) {
		// This is an empty path, so a lambda's references are relative to the filtered or expanded
		// target.
		Refs.Type root = new Refs.Type(List.of());
		// A typed proxy gets a root of its own interface, so the lambda keeps the typed methods.
		// Anything else gets the untyped root.
		return (T) (type instanceof Proxy && Proxy.getInvocationHandler(type) instanceof Typed typed
				? proxy(typed.iface, root) : root);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		// A default method runs its own body on the proxy, so it can call the typed navigation
		// methods.
		if (m.isDefault()) {
			return InvocationHandler.invokeDefault(proxy, m, args);
		}
		if (m.getDeclaringClass() == Object.class) {
			// Equality and hash code go by proxy identity. Any other Object method, such as
			// toString, gives the path's text.
			return m.getName().equals("equals") ? proxy == args[0]
					: m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.toString();
		}
		// This matches methods declared by StructuredType or one of its supertypes. They go to the
		// untyped type rather than being read as element names.
		if (m.getDeclaringClass().isAssignableFrom(StructuredType.class)) {
			switch (m.getName()) {
			case "getType":
				return proxy;
			case "filter":
				// A Function filter gets a root of the same interface, so the predicate is written
				// against the typed target.
				return proxy(iface, type.filter(args[0] instanceof Function
						? ((Function<Object, CqnPredicate>) args[0]).apply(root(proxy)) : (CqnPredicate) args[0]));
			default:
				Object result = invokeUntyped(m, args);
				// An expand result gets a typed root, so lambdas given to it later see the typed
				// interface.
				if (result instanceof Refs.ExpandImpl) {
					((Refs.ExpandImpl<StructuredType<?>>) result).type = root(proxy);
				}
				return result;
			}
		}
		String name = name(m, m.getName());
		Class<?> returned = m.getReturnType();
		// A return type that is not structured means the method names an element, and the call
		// gives that element's reference.
		if (!StructuredType.class.isAssignableFrom(returned)) {
			return type.get(name);
		}
		Refs.Type target = (Refs.Type) type.to(name);
		// Only a single Function argument filters the step. Its lambda sees an empty-path proxy of
		// the returned interface, so references are relative to the target.
		if (args != null && args.length == 1 && args[0] instanceof Function) {
			target = target.filter(((Function<Object, CqnPredicate>) args[0]).apply(proxy(returned, new Refs.Type(List.of()))));
		}
		return proxy(returned, target);
	}

	private Object invokeUntyped(Method m, Object[] args) throws Throwable {
		try {
			return m.invoke(type, args);
		} catch (InvocationTargetException e) {
			// This rethrows the untyped method's own exception, so callers never see the
			// reflective wrapper.
			throw e.getCause();
		}
	}
}
