/*
 * Runs registered callbacks over map data that a structured type describes, descending into nested
 * data. The three callback lists are filled by the add methods and read on every process call, so
 * callbacks added later only take part in later runs. Each nesting level gets a PathImpl linked to
 * its parent.
 */
package com.sap.cds.impl;

import com.sap.cds.CdsDataProcessor;
import com.sap.cds.ql.cqn.Path;
import com.sap.cds.reflect.CdsAssociationType;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsStructuredType;
import com.sap.cds.reflect.CdsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// Per element of each map: generators, then converters, then validators, each in the order added;
// then a map or list of maps under a structured element or association is walked with its own type.
@SuppressWarnings("unchecked")
final class CdsDataProcessorImpl implements CdsDataProcessor {

	/**
	 * Only validators use mode; generators and converters store null.
	 */
	private record Entry<T>(Filter filter, T callback, Mode mode) {
	}

	private final List<Entry<Generator>> generators = new ArrayList<>();
	private final List<Entry<Converter>> converters = new ArrayList<>();
	private final List<Entry<Validator>> validators = new ArrayList<>();

	@Override
	public CdsDataProcessor addConverter(Filter filter, Converter converter) {
		converters.add(new Entry<>(filter, converter, null));
		return this;
	}

	@Override
	public CdsDataProcessor addGenerator(Filter filter, Generator generator) {
		generators.add(new Entry<>(filter, generator, null));
		return this;
	}

	@Override
	public CdsDataProcessor addValidator(Filter filter, Validator validator, Mode mode) {
		validators.add(new Entry<>(filter, validator, mode));
		return this;
	}

	@Override
	public void process(Map<String, Object> data, CdsStructuredType type) {
		walk(new PathImpl(null, null, type, data));
	}

	@Override
	public void process(Iterable<? extends Map<String, Object>> data, CdsStructuredType type) {
		data.forEach(m -> process(m, type));
	}

	private void walk(Path path) {
		Map<String, Object> data = path.data();
		path.type().elements().forEach(e -> {
			String name = e.getName();
			for (Entry<Generator> g : generators) {
				// A generator runs only while the key is missing, so the later ones are skipped
				// once one has put a value. A generator that returns ABSENT leaves the key missing
				// for the next one.
				if (!data.containsKey(name) && g.filter.test(path, e)) {
					Object v = g.callback.generate(path, e, true);
					if (v != ABSENT) {
						data.put(name, v);
					}
				}
			}
			for (Entry<Converter> c : converters) {
				if (c.filter.test(path, e)) {
					// A missing key is passed as ABSENT rather than null, so a converter can tell
					// it apart from a key holding null. Returning REMOVE or ABSENT deletes the
					// key.
					Object v = c.callback.convert(path, e, data.containsKey(name) ? data.get(name) : ABSENT);
					if (v == Converter.REMOVE || v == ABSENT) {
						data.remove(name);
					} else {
						data.put(name, v);
					}
				}
			}
			Object v = data.get(name); // validators see null where the key is absent
			for (Entry<Validator> c : validators) {
				// Example: for a key present with null, CONTAINS and NULL select the validator,
				// NOT_NULL does not, and DECLARED always does.
				boolean selected = switch (c.mode) {
				case DECLARED -> true;
				case CONTAINS -> data.containsKey(name);
				case NOT_NULL -> v != null;
				case NULL -> v == null;
				};
				if (selected && c.filter.test(path, e)) {
					c.callback.validate(path, e, v);
				}
			}
			// The descent uses the value left after conversion, so maps that a converter put in
			// are walked as well.
			descend(path, e, v);
		});
	}

	private void descend(Path path, CdsElement e, Object value) {
		CdsType t = e.getType();
		CdsStructuredType type = t.isAssociation() ? t.as(CdsAssociationType.class).getTarget()
				: t.isStructured() ? t.as(CdsStructuredType.class) : null;
		if (type == null) {
			return;
		}
		// A single map is treated as a one-element list. List items that are not maps are skipped,
		// and so is a value that is neither a list nor a map.
		for (Object o : value instanceof Iterable<?> list ? list : Collections.singletonList(value)) {
			if (o instanceof Map) {
				walk(new PathImpl(path, e, type, (Map<String, Object>) o));
			}
		}
	}
}
