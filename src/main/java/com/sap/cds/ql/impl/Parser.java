/*
 * Turns CQN JSON text into the statement, expression and predicate nodes of this package. parse
 * reads the text with its own mapper, checks that the root names one allowed statement kind with
 * only known members, and then builds the node: a select through select, item, sort and limit, and
 * the write statements through data and entry. Values go through value, and token lists through
 * pred, which splits them at or, then at and, and hands each part to primary and single. With a
 * model, entry values are converted to their elements' Java types; without one they stay plain
 * JSON values.
 */
package com.sap.cds.ql.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sap.cds.CdsException;
import com.sap.cds.ql.CqnParser;
import com.sap.cds.ql.Delete;
import com.sap.cds.ql.Insert;
import com.sap.cds.ql.Select;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.Update;
import com.sap.cds.ql.Upsert;
import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnContainmentTest.Position;
import com.sap.cds.ql.cqn.CqnMatchPredicate.Quantifier;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSortSpecification.Order;
import com.sap.cds.ql.cqn.CqnStar;
import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.ql.cqn.CqnSyntaxException;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.reflect.CdsAssociationType;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.reflect.CdsSimpleType;
import com.sap.cds.reflect.CdsStructuredType;
import com.sap.cds.reflect.CdsType;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Reads statements in the notation of CQN.md and the extra shapes that Json's comment lists. */
final class Parser implements CqnParser {

	/**
	 * Floats are read as BigDecimal and trailing zeros are kept, so 1.50 keeps its scale of 2; any
	 * content after the root value makes readTree fail, which parse reports as malformed JSON.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS,
			DeserializationFeature.FAIL_ON_TRAILING_TOKENS).configure(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES, false);
	/**
	 * The statement kinds a root may name, each with the members its body may have; body rejects
	 * any other member, and parse rejects any other root key.
	 */
	private static final Map<String, List<String>> KEYS = Map.of("SELECT",
			List.of("distinct", "from", "columns", "excluding", "where", "search", "searchableElements", "groupBy",
					"having", "orderBy", "limit", "count"),
			"INSERT", List.of("into", "entries"), "UPSERT", List.of("into", "entries"), "UPDATE",
			List.of("entity", "data", "entries", "where"), "DELETE", List.of("from", "where"));
	/**
	 * Members that mark an object inside entry data as an expression rather than a nested entry;
	 * entry sends an object with any of them to value.
	 */
	private static final List<String> EXPRESSIONS = List.of("ref", "val", "xpr", "func", "list", "SELECT");
	/**
	 * Maps each comparison symbol to its operator, so primary can tell a comparison from other
	 * three-token shapes by its middle token alone.
	 */
	private static final Map<String, CqnComparisonPredicate.Operator> COMPARISONS = Stream
			.of(CqnComparisonPredicate.Operator.values()).collect(Collectors.toMap(o -> o.symbol, o -> o));

	@Override
	public Select<StructuredType<?>> select(String cqnSelect) {
		return parse(null, cqnSelect, "SELECT");
	}

	@Override
	public Insert insert(CdsModel model, String cqnInsert) {
		return parse(model, cqnInsert, "INSERT");
	}

	@Override
	public Upsert upsert(CdsModel model, String cqnUpsert) {
		return parse(model, cqnUpsert, "UPSERT");
	}

	@Override
	public Upsert upsert(String cqnUpsert) {
		return parse(null, cqnUpsert, "UPSERT");
	}

	@Override
	public Update<StructuredType<?>> update(CdsModel model, String cqnUpdate) {
		return parse(model, cqnUpdate, "UPDATE");
	}

	@Override
	public Update<StructuredType<?>> update(String cqnUpdate) {
		return parse(null, cqnUpdate, "UPDATE");
	}

	@Override
	public Delete<StructuredType<?>> delete(String cqnDelete) {
		return parse(null, cqnDelete, "DELETE");
	}

	@Override
	public CqnStatement statement(CdsModel model, String cqnStatement) {
		// A null kind lets parse accept any kind in KEYS, taken from the root's only member.
		return parse(model, cqnStatement, null);
	}

	private static CqnSyntaxException err(String reason) {
		return new CqnSyntaxException(reason);
	}

	/**
	 * The root must be an object with exactly one member whose key is in KEYS and, when kind is
	 * set, equals it; otherwise the key is taken as empty, which fails the check. For example
	 * {"SELECT": {}, "x": 1} has two members and is rejected as not a statement.
	 */
	@SuppressWarnings("unchecked")
	private static <S> S parse(CdsModel model, String json, String kind) {
		try {
			JsonNode root = MAPPER.readTree(json);
			String key = root.isObject() && root.size() == 1 ? root.properties().iterator().next().getKey() : "";
			if (!KEYS.containsKey(key) || kind != null && !kind.equals(key)) {
				throw err("Not " + (kind == null ? "a statement" : kind) + ": " + json);
			}
			JsonNode b = body(key, root.get(key));
			if (key.equals("SELECT")) {
				return (S) select(b);
			}
			// The target comes from entity for UPDATE, from for DELETE and into for INSERT and
			// UPSERT; when that member is absent, path gives a missing node whose ref is null, so
			// segs throws.
			Refs.TypeRef ref = typeRef(b.path(key.equals("UPDATE") ? "entity" : key.equals("DELETE") ? "from" : "into"));
			if (key.equals("DELETE")) {
				// A delete reads nothing from the model; its where clause is the only part read
				// after the target.
				Stmts.DeleteImpl<StructuredType<?>> d = new Stmts.DeleteImpl<>(ref, new Refs.Type(List.of()), null);
				d.where = pred(b.get("where"));
				return (S) d;
			}
			// The entity is looked up by the first segment's id, and Stmts.target gives the type
			// that entries are converted against; without a model both stay null and entry values
			// stay plain JSON.
			CdsEntity entity = model == null ? null : model.getEntity(ref.segments.get(0).id);
			CdsEntity t = entity == null ? null : Stmts.target(entity, ref.segments);
			List<Map<String, Object>> entries = list(b.get("entries"), e -> data(e, t));
			if (key.equals("UPDATE")) {
				Stmts.UpdateImpl<StructuredType<?>> u = new Stmts.UpdateImpl<>(ref, new Refs.Type(List.of()), entity);
				// An absent data member gives an empty map rather than null, because data returns
				// an empty map for a null node.
				u.data = data(b.get("data"), t);
				u.entries = entries;
				u.where = pred(b.get("where"));
				return (S) u;
			}
			Stmts.Xsert<?> x = key.equals("INSERT") ? new Stmts.InsertImpl(ref) : new Stmts.UpsertImpl(ref);
			x.entries = entries;
			return (S) x;
		} catch (JsonProcessingException e) {
			throw new CqnSyntaxException("Malformed JSON: " + e.getOriginalMessage(), e);
		} catch (CdsException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new CqnSyntaxException("Invalid CQN: " + e.getMessage(), e);
		}
	}

	/**
	 * Checks that a statement body is an object whose members are all allowed for its kind and
	 * returns the same node; an empty object passes.
	 */
	private static JsonNode body(String kind, JsonNode b) {
		if (!b.isObject()) {
			throw err(kind + " is no object: " + b);
		}
		b.properties().forEach(p -> {
			if (!KEYS.get(kind).contains(p.getKey())) {
				throw err("Unknown member " + p.getKey() + " of " + kind);
			}
		});
		return b;
	}

	/**
	 * A missing member, a null node, gives an empty list, so optional arrays such as columns or
	 * orderBy need no null check; a present member that is not an array is rejected, and each
	 * element goes through f in order.
	 */
	private static <T> List<T> list(JsonNode n, Function<JsonNode, T> f) {
		List<T> l = new ArrayList<>();
		if (n != null && !n.isArray()) {
			throw err("Not an array: " + n);
		}
		if (n != null) {
			n.forEach(x -> l.add(f.apply(x)));
		}
		return l;
	}

	/**
	 * body is checked again here because a subquery in from, in exists or in an expression reaches
	 * select without passing parse. A from object holding SELECT becomes a subquery and anything
	 * else a type ref. Flags read with path are false when absent, and excluding and
	 * searchableElements keep first-seen order with duplicates dropped.
	 */
	private static SelectImpl<StructuredType<?>> select(JsonNode b) {
		body("SELECT", b);
		JsonNode from = b.path("from");
		SelectImpl<StructuredType<?>> s = new SelectImpl<>(from.has("SELECT") ? new Refs.SubQuery(select(from.get("SELECT")))
				: typeRef(from), new Refs.Type(List.of()), null);
		s.distinct = b.path("distinct").asBoolean();
		s.items = list(b.get("columns"), Parser::item);
		s.excluding = new LinkedHashSet<>(list(b.get("excluding"), JsonNode::asText));
		s.where = pred(b.get("where"));
		s.search = pred(b.get("search"));
		s.searchable = new LinkedHashSet<>(list(b.get("searchableElements"), JsonNode::asText));
		s.groupBy = list(b.get("groupBy"), Parser::item);
		s.having = pred(b.get("having"));
		s.orderBy = list(b.get("orderBy"), Parser::sort);
		s.limit = limit(b.get("limit"));
		s.inlineCount = b.path("count").asBoolean();
		return s;
	}

	/**
	 * A segment is either a bare name or an object with id and an optional where filter; a null or
	 * non-array ref is rejected.
	 */
	private static List<Refs.Seg> segs(JsonNode r) {
		if (r == null || !r.isArray()) {
			throw err("A ref is no array: " + r);
		}
		return list(r, s -> s.isTextual() ? new Refs.Seg(s.textValue(), null)
				: new Refs.Seg(s.get("id").asText(), pred(s.get("where"))));
	}

	private static Refs.TypeRef typeRef(JsonNode n) {
		return new Refs.TypeRef(segs(n.get("ref")), n.path("as").textValue());
	}

	/**
	 * A bare "*" string is the star; textValue is null for objects, so they fall through. An
	 * object with expand becomes an expand with its own order, limit, inline count and alias, one
	 * with inline an inline group, and anything else a value.
	 */
	private static CqnSelectListItem item(JsonNode n) {
		if ("*".equals(n.textValue())) {
			return CqnStar.star();
		}
		if (n.has("expand")) {
			Refs.ExpandImpl<Refs.Type> e = new Refs.ExpandImpl<>(new Refs.TypeRef(segs(n.get("ref")), null),
					list(n.get("expand"), Parser::item), new Refs.Type(List.of()));
			e.orderBy = list(n.get("orderBy"), Parser::sort);
			e.limit = limit(n.get("limit"));
			e.inlineCount = n.path("count").asBoolean();
			e.alias = n.path("as").textValue();
			return e;
		}
		if (n.has("inline")) {
			return new Refs.Inline(new Refs.TypeRef(segs(n.get("ref")), null), list(n.get("inline"), Parser::item));
		}
		return value(n);
	}

	/**
	 * Works on a deep copy, so removing sort and nulls leaves the caller's tree unchanged; what
	 * remains is read as the sorted value. A missing sort means ascending, and "desc" becomes DESC
	 * by upper-casing; an unknown word makes valueOf throw.
	 */
	private static Refs.Sort sort(JsonNode n) {
		ObjectNode v = n.deepCopy();
		JsonNode order = v.remove("sort");
		JsonNode nulls = v.remove("nulls");
		return new Refs.Sort(value(v), order == null ? Order.ASC : Order.valueOf(order.asText().toUpperCase(Locale.ROOT)),
				nulls == null ? null : nulls.asText());
	}

	/**
	 * A limit without rows or offset leaves that part null, because value returns null for a null
	 * node.
	 */
	private static Refs.LimitImpl limit(JsonNode n) {
		return n == null ? null : new Refs.LimitImpl(value(n.get("rows")), value(n.get("offset")));
	}

	private static Object plain(JsonNode v) {
		return MAPPER.convertValue(v, Object.class);
	}

	/**
	 * Copies the alias from as and the type name from cast.type onto any expression; both stay
	 * null when absent, which single treats as a bare value.
	 */
	private static <E extends Expr<?>> E typed(E e, JsonNode n) {
		e.alias = n.path("as").textValue();
		e.type = n.path("cast").path("type").textValue();
		return e;
	}

	/**
	 * Tries the shapes in a fixed order: param before ref, because a parameter node also carries
	 * ref and takes its first segment as name; then val, func, xpr, list, SELECT, plain and case.
	 * An object matching none is rejected, and every result gets its as and cast through typed.
	 */
	private static Expr<?> value(JsonNode n) {
		if (n == null) {
			return null;
		}
		JsonNode v = n.get("val");
		JsonNode x = n.get("xpr");
		Expr<?> e;
		if (n.has("param")) {
			e = new Values.Param<>(segs(n.get("ref")).get(0).id);
		} else if (n.has("ref")) {
			e = new Refs.ElementRefImpl<>(segs(n.get("ref")));
		} else if (v != null) {
			// A JSON null becomes the null value; a value cast to cds.Vector keeps its plain JSON
			// form inside a vector; anything else becomes a literal of its plain Java value.
			e = v.isNull() ? new Values.Null()
					: "cds.Vector".equals(n.path("cast").path("type").textValue()) ? new Values.Vector(plain(v))
							: (Expr<?>) Values.literal(plain(v));
		} else if (n.has("func")) {
			List<CqnValue> args = list(n.get("args"), Parser::value);
			String f = n.get("func").asText();
			e = n.has("over") ? new Values.Window<>(f, args, list(n.get("over"), Parser::value)) : new Values.Func<>(f, args);
		} else if (x != null) {
			String op = x.size() == 3 ? x.get(1).textValue() : null;
			if (op == null || !op.matches("[-+*/]|\\|\\|")) {
				e = pred(x);
			} else if (op.equals("||")) {
				e = new Values.Concat(value(x.get(0)), value(x.get(2)));
			} else {
				e = new Values.Arithmetic<>(value(x.get(0)), CqnArithmeticExpression.Operator.values()["+-*/".indexOf(op)],
						value(x.get(2)));
			}
		} else if (n.has("list")) {
			e = new Values.ValueList(list(n.get("list"), Parser::value));
		} else if (n.has("SELECT")) {
			e = new Values.Subquery<>(select(n.get("SELECT")));
		} else if (n.has("plain")) {
			e = new Values.Plain<>(n.get("plain").asText());
		} else if (n.has("case")) {
			Values.Case<?> c = new Values.Case<>();
			// Each case entry adds its when predicate and its then value at the same index,
			// keeping conditions and results paired; a missing else leaves otherwise null.
			for (JsonNode w : n.get("case")) {
				c.conditions.add(pred(w.get("when")));
				c.results.add(value(w.get("then")));
			}
			c.otherwise = value(n.get("else"));
			e = c;
		} else {
			throw err("Unknown expression: " + n);
		}
		return typed(e, n);
	}

	// a predicate's tokens: "or" parts of "and" parts; the "and" after "between" is the between's own
	private static Preds.Pred pred(JsonNode n) {
		// A missing member gives null and anything but an array is rejected; splitting at or
		// before and makes and bind closer.
		if (n == null) {
			return null;
		}
		if (!n.isArray()) {
			throw err("Not a token list: " + n);
		}
		List<JsonNode> t = new ArrayList<>();
		n.forEach(t::add);
		return connect(t, "or");
	}

	/**
	 * Splits tokens at word, except the and that closes a between. For [a, between, 1, and, 5,
	 * and, b] with word and, between sets the flag, the first and stays in the part and clears it,
	 * and the second and splits, giving [a, between, 1, and, 5] and [b]. Or-parts are split again
	 * at and, and-parts go to primary. A single part is returned unwrapped, so a list without
	 * connectives yields no connective node.
	 */
	private static Preds.Pred connect(List<JsonNode> tokens, String word) {
		List<List<JsonNode>> parts = new ArrayList<>(List.of(new ArrayList<>()));
		boolean between = false;
		for (JsonNode x : tokens) {
			String s = x.textValue();
			if (word.equals(s) && !between) {
				parts.add(new ArrayList<>());
			} else {
				parts.get(parts.size() - 1).add(x);
			}
			between = "between".equals(s) || between && !"and".equals(s);
		}
		List<CqnPredicate> ps = new ArrayList<>();
		parts.forEach(p -> ps.add(word.equals("or") ? connect(p, "and") : primary(p)));
		return ps.size() == 1 ? (Preds.Pred) ps.get(0)
				: new Preds.Connective(CqnConnectivePredicate.Operator.valueOf(word.toUpperCase(Locale.ROOT)), ps);
	}

	/**
	 * Reads one part without connectives. A leading not negates the rest, recursively, so not not
	 * x also works. exists takes a SELECT object as its only operand. A single object is a value
	 * read as a predicate through single. Three tokens make an in or, with a known middle symbol,
	 * a comparison; five tokens with between and and make a between.
	 */
	private static Preds.Pred primary(List<JsonNode> t) {
		int n = t.size();
		String first = n > 0 ? t.get(0).textValue() : null;
		String op = n > 1 ? t.get(1).textValue() : null;
		CqnComparisonPredicate.Operator cmp = n == 3 ? COMPARISONS.get(op) : null;
		if ("not".equals(first)) {
			return new Preds.Negation(primary(t.subList(1, n)));
		}
		if ("exists".equals(first) && n == 2) {
			return new Preds.Exists(select(t.get(1).get("SELECT")));
		}
		if (n == 1 && t.get(0).isObject()) {
			return single(value(t.get(0)));
		}
		if (n == 3 && "in".equals(op)) {
			return new Preds.In(value(t.get(0)), value(t.get(2)));
		}
		if (cmp != null) {
			JsonNode r = t.get(2);
			// A bare null token after a comparison operator is the null value.
			CqnValue right = "null".equals(r.textValue()) ? Values.NULL : value(r);
			if (r.isObject() && right instanceof Values.Null && cmp.symbol.startsWith("is")) {
				right = typed(new Values.Other<>(null), r); // {"val": null} after is, not the bare token null
			}
			return new Preds.Comparison(value(t.get(0)), cmp, right);
		}
		if (n == 5 && "between".equals(op) && "and".equals(t.get(3).textValue())) {
			return new Preds.Between(value(t.get(0)), value(t.get(2)), value(t.get(4)));
		}
		// Any other part must consist of objects only and is kept as a token expression; an
		// unknown word token is rejected.
		List<Object> values = new ArrayList<>();
		for (JsonNode x : t) {
			if (!x.isObject()) {
				throw err("Unknown token: " + x);
			}
			values.add(value(x));
		}
		// Reached with an empty part, as from an empty token list, a leading or, or a not with
		// nothing after it.
		if (values.isEmpty()) {
			throw err("A predicate is missing");
		}
		return new Preds.Xpr(values);
	}

	/**
	 * Maps a lone value back to the predicate shape Json writes: a predicate stays as it is, a
	 * bare string literal is a search term, and a bare function call may be a containment test, a
	 * match or a boolean function. A value with an alias or cast, or of another kind, stays a
	 * one-token expression.
	 */
	private static Preds.Pred single(Expr<?> e) {
		if (e instanceof Preds.Pred pred) {
			return pred;
		}
		boolean bare = e.alias == null && e.type == null;
		if (bare && e instanceof Values.Str term) {
			return new Preds.Search(term.value);
		}
		// Only an exact Func qualifies; subclasses of it are not matched here.
		if (bare && e.getClass() == Values.Func.class) {
			Values.Func<?> f = (Values.Func<?>) e;
			List<CqnValue> a = f.args;
			// The index into these name lists picks the enum constant, so Position must be
			// declared as start, any, end and Quantifier as any, all to match the names
			// Containment and Match write. A third argument counts as case-insensitive only when
			// it writes back exactly as {"val": true}; otherwise such a three-argument call
			// becomes a boolean function.
			int p = List.of("startswith", "contains", "endswith").indexOf(f.name);
			int q = List.of("any", "all").indexOf(f.name);
			boolean ci = a.size() == 3 && Json.map("val", true).equals(Json.of(a.get(2)));
			if (p >= 0 && (a.size() == 2 || ci)) {
				return new Preds.Containment(Position.values()[p], a.get(0), a.get(1), ci);
			}
			if (q >= 0 && a.size() == 2 && a.get(0) instanceof Refs.ElementRefImpl<?> r
					&& a.get(1) instanceof Preds.Pred pred) {
				return new Preds.Match(new Refs.TypeRef(r.segments, r.alias), pred, Quantifier.values()[q]);
			}
			return new Preds.BoolFunc(f.name, a);
		}
		return new Preds.Xpr(List.of(e));
	}

	/**
	 * Reads one entry object into an ordered map; with a type, each member is converted by its
	 * element's type, and a member the type lacks stays plain JSON. A null node gives an empty
	 * map.
	 */
	private static Map<String, Object> data(JsonNode n, CdsStructuredType type) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (n != null && !n.isObject()) {
			throw err("Not an entry: " + n);
		}
		if (n != null) {
			n.properties().forEach(p -> m.put(p.getKey(), entry(p.getValue(),
					type == null ? null : type.findElement(p.getKey()).map(CdsElement::getType).orElse(null))));
		}
		return m;
	}

	// an entry value as its element's type; expressions, nested entries and lists with theirs
	private static Object entry(JsonNode v, CdsType t) {
		// An object with an expression member is an expression, so {"val": 5} is a value and not a
		// nested entry with a member val.
		if (v.isObject() && EXPRESSIONS.stream().anyMatch(v::has)) {
			return value(v);
		}
		// Other objects are nested entries typed by the association's target or by the structure;
		// an array passes the same element type to each item, so each entry of an association
		// array gets the target type.
		if (v.isObject()) {
			return data(v, t == null ? null : t.isAssociation() ? t.as(CdsAssociationType.class).getTarget()
					: t.isStructured() ? t.as(CdsStructuredType.class) : null);
		}
		if (v.isArray()) {
			return list(v, x -> entry(x, t));
		}
		if (t == null || !t.isSimple() || v.isNull()) {
			return plain(v);
		}
		// The simple value is converted from its text, so a JSON number and a string are treated
		// alike: for a DECIMAL element 1.50 becomes a BigDecimal of scale 2, while for an INTEGER
		// element 1.5 makes Integer.valueOf throw. BOOLEAN gives true only for the text true in
		// any case, and binary text is Base64-decoded.
		String s = v.asText();
		return switch (t.as(CdsSimpleType.class).getType()) {
		case DATE -> LocalDate.parse(s);
		case TIME -> LocalTime.parse(s);
		case DATETIME, TIMESTAMP -> Instant.parse(s);
		case DECIMAL -> new BigDecimal(s);
		case UINT8, INT16, INT32, INTEGER -> Integer.valueOf(s);
		case INT64, INTEGER64 -> Long.valueOf(s);
		case DOUBLE -> Double.valueOf(s);
		case BOOLEAN -> Boolean.valueOf(s);
		case STRING, UUID, LARGE_STRING -> s;
		case BINARY, LARGE_BINARY -> Base64.getDecoder().decode(s);
		default -> plain(v);
		};
	}
}
