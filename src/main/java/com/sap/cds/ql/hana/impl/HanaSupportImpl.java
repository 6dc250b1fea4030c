/*
 * Builds the hierarchy table functions behind the HanaSupport entry points: a plain hierarchy,
 * ancestor or descendant subsets, and a descendants aggregate. Each builder is a mutable Func
 * subclass whose fluent setters store their argument and return the same object, so a later call
 * overwrites an earlier one. A subclass only supplies its settings as alternating name and value
 * pairs. The shared base walks those pairs both to hand tokens to a CqnVisitor and to print JSON,
 * skipping null values. An entity type given as source is kept as its reference.
 */
package com.sap.cds.ql.hana.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sap.cds.CdsException;
import com.sap.cds.JSONizable;
import com.sap.cds.ql.CQL;
import com.sap.cds.ql.Source;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelectListValue;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnSource;
import com.sap.cds.ql.cqn.CqnToken;
import com.sap.cds.ql.cqn.CqnVisitor;
import com.sap.cds.ql.hana.CqnHierarchy;
import com.sap.cds.ql.hana.HanaSupport;
import com.sap.cds.ql.hana.Hierarchy;
import com.sap.cds.ql.hana.HierarchyDescendantsAggregate;
import com.sap.cds.ql.hana.HierarchySubset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class HanaSupportImpl implements HanaSupport {

	/**
	 * One shared Jackson mapper both writes the settings map and reparses nested toJson output
	 * into trees.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Override
	public Hierarchy hierarchy(Source<?> source) {
		return new HierarchyImpl(source);
	}

	@Override
	public HierarchySubset ancestors(Source<?> source) {
		return new Subset("ancestors", source);
	}

	@Override
	public HierarchySubset descendants(Source<?> source) {
		return new Subset("descendants", source);
	}

	@Override
	public HierarchyDescendantsAggregate descendantsAggregate(Source<?> source, List<CqnSelectListValue> measures) {
		// measures is copied by List.copyOf, so a null list or a null element throws
		// NullPointerException here.
		return new Aggregate(source).measures(measures);
	}

	/*
	 * A table function prints as {"func": NAME, "args": [SOURCE], SETTING...}, an unset setting left out:
	 * - "hierarchy": "startWhere": XPR, "orderBy": [SORT...], "depth": n (depth(null) unsets it), "as": "cte"
	 * - "ancestors" | "descendants": "startWhere": XPR, "distance": {"from": n, "to": n}, "keepStart": b;
	 *   distance(d, keepStart) is {"from": d, "to": d} with "keepStart"
	 * - "descendantsAggregate": "measures": [VALUE...], "where": XPR, "filter": XPR
	 * SOURCE is an entity's {"ref": [...]}, a {"SELECT": ...} or a table function; XPR a predicate's token list.
	 */
	private abstract static class Func implements CqnHierarchy {
		final String name;
		final CqnSource source;

		Func(String name, Source<?> source) {
			this.name = name;
			// An entity type becomes its reference; any other source must already be a CqnSource,
			// or the cast throws ClassCastException.
			this.source = source instanceof StructuredType<?> type ? type.asRef() : (CqnSource) source;
		}

		/**
		 * Returns name, value, name, value and so on, with names at even indexes; toJson relies on
		 * this even length and pairing, and a null value means unset.
		 */
		abstract Object[] settings();

		public StructuredType<?> getType() {
			return CQL.to(List.of());
		}

		@Override
		public void accept(CqnVisitor visitor) {
			// The source is visited before the settings, and the settings in the order settings()
			// lists them.
			source.accept(visitor);
			Stream.of(settings()).forEach(s -> visit(s, visitor));
		}

		/**
		 * Recurses into collections such as the orderBy or measures lists; other values, like the
		 * depth number or the distance map, are neither tokens nor sort specifications and are
		 * passed over, and null matches no branch.
		 */
		private static void visit(Object o, CqnVisitor visitor) {
			if (o instanceof Collection<?> collection) {
				collection.forEach(i -> visit(i, visitor));
			} else if (o instanceof CqnToken token) {
				token.accept(visitor);
			} else if (o instanceof CqnSortSpecification sort) {
				sort.accept(visitor);
			}
		}

		@Override
		public String toJson() {
			try {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("func", name);
				// The source is wrapped in a one-element args list.
				m.put("args", List.of(tree(source)));
				Object[] kv = settings();
				for (int i = 0; i < kv.length; i += 2) {
					// Unset settings are left out, so a fresh hierarchy prints only func and args.
					if (kv[i + 1] != null) {
						m.put((String) kv[i], tree(kv[i + 1]));
					}
				}
				return MAPPER.writeValueAsString(m);
			} catch (JsonProcessingException e) {
				// The checked Jackson exception is rethrown unchecked as CdsException.
				throw new CdsException(e);
			}
		}

		/**
		 * Turns nested JSONizable parts into Jackson trees so they are embedded as JSON objects
		 * rather than escaped strings; collections recurse element by element, and numbers,
		 * booleans or maps pass through for Jackson to write.
		 */
		private static Object tree(Object o) throws JsonProcessingException {
			if (o instanceof JSONizable jsonizable) {
				return MAPPER.readTree(jsonizable.toJson());
			}
			if (o instanceof Collection<?> collection) {
				List<Object> l = new ArrayList<>();
				for (Object i : collection) {
					l.add(tree(i));
				}
				return l;
			}
			return o;
		}
	}

	private static final class HierarchyImpl extends Func implements Hierarchy {
		CqnPredicate startWhere;
		List<CqnSortSpecification> orderBy;
		Integer depth;
		String cte;

		HierarchyImpl(Source<?> source) {
			super("hierarchy", source);
		}

		@Override
		Object[] settings() {
			return new Object[] { "startWhere", startWhere, "orderBy", orderBy, "depth", depth, "as", cte };
		}

		@Override
		public Hierarchy startWhere(CqnPredicate predicate) {
			startWhere = predicate;
			return this;
		}

		@Override
		public Hierarchy orderBy(CqnSortSpecification... sortSpecifications) {
			return orderBy(List.of(sortSpecifications));
		}

		@Override
		public Hierarchy orderBy(List<CqnSortSpecification> sortSpecifications) {
			// List.copyOf takes a snapshot and rejects null elements; the varargs, names and
			// supplier overloads all end here.
			orderBy = List.copyOf(sortSpecifications);
			return this;
		}

		@Override
		public Hierarchy orderBy(String... names) {
			// Each name becomes an ascending sort on that element; for example orderBy("a", "b")
			// sorts by a, then by b, both ascending.
			return orderBy(Stream.of(names).map(n -> CQL.get(n).asc()).toList());
		}

		@Override
		public Hierarchy orderBy(Supplier<List<CqnSortSpecification>> sortSpecifications) {
			return orderBy(sortSpecifications.get());
		}

		@Override
		public Hierarchy depth(Integer depth) {
			this.depth = depth;
			return this;
		}

		@Override
		public Hierarchy asCte(String cteName) {
			cte = cteName;
			return this;
		}
	}

	private static final class Subset extends Func implements HierarchySubset {
		CqnPredicate startWhere;
		Integer from;
		Integer to;
		Boolean keepStart;

		Subset(String name, Source<?> source) {
			super(name, source);
		}

		@Override
		Object[] settings() {
			// Combines the two bounds into one insertion-ordered object, from before to; with
			// neither bound set it yields null so toJson drops the key, and with only from = 2 it
			// prints {"from": 2}.
			Map<String, Integer> distance = new LinkedHashMap<>();
			if (from != null) {
				distance.put("from", from);
			}
			if (to != null) {
				distance.put("to", to);
			}
			return new Object[] { "startWhere", startWhere, "distance", distance.isEmpty() ? null : distance, "keepStart",
					keepStart };
		}

		@Override
		public HierarchySubset startWhere(CqnPredicate predicate) {
			startWhere = predicate;
			return this;
		}

		@Override
		public HierarchySubset distance(int from, int to) {
			// Sets from first, then to; for example distance(1, 3) prints {"from": 1, "to": 3}.
			return from(from).to(to);
		}

		@Override
		public HierarchySubset from(int start) {
			from = start;
			return this;
		}

		@Override
		public HierarchySubset to(int end) {
			to = end;
			return this;
		}

		@Override
		public HierarchySubset distance(int distance, boolean keepStart) {
			// Only this overload sets keepStart; distance(int, int) leaves an earlier keepStart as
			// it was.
			this.keepStart = keepStart;
			return distance(distance, distance);
		}
	}

	private static final class Aggregate extends Func implements HierarchyDescendantsAggregate {
		List<CqnSelectListValue> measures;
		CqnPredicate where;
		CqnPredicate filter;

		Aggregate(Source<?> source) {
			super("descendantsAggregate", source);
		}

		@Override
		Object[] settings() {
			return new Object[] { "measures", measures, "where", where, "filter", filter };
		}

		@Override
		public List<CqnSelectListValue> measures() {
			// Returns the stored unmodifiable copy, which the factory's measures call has always
			// set.
			return measures;
		}

		@Override
		public Optional<CqnPredicate> where() {
			// An unset where becomes an empty Optional; filter has no getter here.
			return Optional.ofNullable(where);
		}

		@Override
		public HierarchyDescendantsAggregate measures(List<CqnSelectListValue> measures) {
			this.measures = List.copyOf(measures);
			return this;
		}

		@Override
		public HierarchyDescendantsAggregate where(CqnPredicate predicate) {
			where = predicate;
			return this;
		}

		@Override
		public HierarchyDescendantsAggregate filter(CqnPredicate predicate) {
			filter = predicate;
			return this;
		}
	}
}
