package com.sap.cds.ql.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.sap.cds.CdsException;
import com.sap.cds.JSONizable;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnStar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the nodes in the notation of CQN.md. Shapes that the notation lacks, written and read the
 * same way:
 * <ul>
 * <li>plain text: {"plain": "text"}; a case expression: {"case": [{"when": XPR, "then": EXPR}...], "else": EXPR}
 * <li>a window function: {"func": ..., "args": [...], "over": [EXPR...]}
 * <li>a search term: {"val": "term"} as the only token of its predicate; a select's searchable elements:
 * "searchableElements": ["name"...] after "search"
 * <li>match: {"func": "any" | "all", "args": [REF, {"xpr": XPR}]}; a case-insensitive containment test has a third
 * argument {"val": true}; eTag and matchesPattern are boolean functions "etag" and "matchesPattern"
 * <li>an expand's inline count: "count": true before "as"
 * </ul>
 */
final class Json {

	/**
	 * Dates and times print as ISO text, not as numbers, which is the form Parser.entry reads back
	 * with LocalDate.parse, Instant.parse and the like.
	 */
	static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JavaTimeModule())
			.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

	private Json() {
	}

	interface Node extends JSONizable {
		Object json();

		@Override
		default String toJson() {
			return write(json());
		}
	}

	static String write(Object tree) {
		try {
			return MAPPER.writeValueAsString(tree);
		} catch (JsonProcessingException e) {
			throw new CdsException(e);
		}
	}

	/**
	 * Node is tested before JSONizable, which it extends, so the writer's own nodes skip a write
	 * and re-read. Maps keep their key order, and their values are converted the same way.
	 */
	static Object of(Object o) {
		if (o instanceof Node node) {
			return node.json();
		}
		if (o instanceof CqnStar) {
			return "*";
		}
		if (o instanceof JSONizable jsonizable) {
			try {
				return MAPPER.readTree(jsonizable.toJson());
			} catch (JsonProcessingException e) {
				throw new CdsException(e);
			}
		}
		if (o instanceof Map<?, ?> map) {
			Map<Object, Object> m = new LinkedHashMap<>();
			map.forEach((k, v) -> m.put(k, of(v)));
			return m;
		}
		if (o instanceof Collection<?> collection) {
			return list(collection);
		}
		return o;
	}

	static List<Object> list(Collection<?> items) {
		List<Object> l = new ArrayList<>(items.size());
		items.forEach(i -> l.add(of(i)));
		return l;
	}

	/**
	 * Null for an empty collection, so map leaves the member out.
	 */
	static List<Object> nonEmpty(Collection<?> items) {
		return items.isEmpty() ? null : list(items);
	}

	static List<Object> xpr(CqnPredicate p) {
		return p == null ? null : tokens(p);
	}

	@SuppressWarnings("unchecked")
	static List<Object> tokens(CqnPredicate p) {
		// Any other predicate is read back from its JSON text, which must be an array of tokens.
		return p instanceof Preds.Pred pred ? pred.tokens() : (List<Object>) MAPPER.convertValue(of(p), List.class);
	}

	/** A map of the given keys and values in order, leaving out null values. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// kv alternates key and value; an odd length fails at kv[i + 1], and keys must be strings.
		// Example: map("a", 1, "b", null) gives {a=1}.
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put((String) kv[i], kv[i + 1]);
			}
		}
		return m;
	}
}
