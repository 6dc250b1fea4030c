package com.sap.cds.ql;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnArithmeticExpression;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnContainmentTest;
import com.sap.cds.ql.cqn.CqnElementRef;
import com.sap.cds.ql.cqn.CqnExpand;
import com.sap.cds.ql.cqn.CqnValueList;
import com.sap.cds.ql.cqn.CqnMatchPredicate;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnSortSpecification;
import com.sap.cds.ql.cqn.CqnStar;
import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.CqnModifier;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collector;

/**
 * SDK to construct Core Query Languages (CQL) statements.
 *
 * <p>
 * This API is not intended to be implemented by third parties.
 */
public interface CQL {

  /**
   * Shared constants, created once when the interface is initialized through CDS.QL.
   */
  BooleanValue TRUE = CDS.QL.create.booleanValue(true);
  BooleanValue FALSE = CDS.QL.create.booleanValue(false);
  NullValue NULL = CDS.QL.create.nullValue();

  static RefBuilder<StructuredTypeRef> copy(CqnStructuredTypeRef ref) {
    return CDS.QL.builder.copy(ref);
  }

  static RefBuilder<ElementRef<?>> copy(CqnElementRef ref) {
    return CDS.QL.builder.copy(ref);
  }

  static Expand<?> copy(CqnExpand expand) {
    return CDS.QL.builder.copy(expand);
  }

  static Predicate copy(CqnPredicate pred) {
    return CDS.QL.builder.copy(pred);
  }

  static Predicate copy(CqnPredicate pred, CqnModifier modifier) {
    return CDS.QL.builder.copy(pred, modifier);
  }

  static <S extends CqnStatement> S copy(S statement) {
    return CDS.QL.builder.copy(statement);
  }

  static <S extends CqnStatement> S copy(S statement, CqnModifier modifier) {
    return CDS.QL.builder.copy(statement, modifier);
  }

  static <T> FunctionCall<T> func(String name, CqnValue... args) {
    // The varargs are wrapped in a fixed-size list and passed to the list overload.
    return func(name, Arrays.asList(args));
  }

  static <T> FunctionCall<T> func(String name, List<? extends CqnValue> args) {
    return CDS.QL.create.func(name, args);
  }

  static BooleanFunction booleanFunc(String name, List<? extends CqnValue> args) {
    return CDS.QL.create.booleanFunc(name, args);
  }

  static <T> Literal<T> constant(T value) {
    // Builds a literal from the value; unlike val, it creates a constant literal.
    return CDS.QL.create.constant(value);
  }

  static <T> Literal<T> val(T value) {
    // Builds a literal value from the given Java object.
    return CDS.QL.create.val(value);
  }

  static Predicate not(CqnPredicate predicate) {
    return CDS.QL.create.not(predicate);
  }

  static Predicate and(CqnPredicate left, CqnPredicate right) {
    // Two predicates are combined through the same path as the iterable version.
    return and(Arrays.asList(left, right));
  }

  static Collector<CqnPredicate, ?, CqnPredicate> withAnd() {
    // Collector that joins a stream of predicates with AND.
    return CDS.QL.create.withAnd();
  }

  static Predicate or(CqnPredicate left, CqnPredicate right) {
    return or(Arrays.asList(left, right));
  }

  static Predicate and(Iterable<? extends CqnPredicate> predicates) {
    return connect(CqnConnectivePredicate.Operator.AND, predicates);
  }

  static Predicate or(Iterable<? extends CqnPredicate> predicates) {
    return connect(CqnConnectivePredicate.Operator.OR, predicates);
  }

  static Collector<CqnPredicate, ?, CqnPredicate> withOr() {
    // Collector that joins a stream of predicates with OR.
    return CDS.QL.create.withOr();
  }

  static Predicate connect(CqnConnectivePredicate.Operator operator, Iterable<? extends CqnPredicate> predicates) {
    return CDS.QL.create.connect(operator, predicates);
  }

  static <T> Parameter<T> param(int index) {
    // Positional parameters are named by their index as a string, so param(0) is the same as
    // param("0").
    return param(String.valueOf(index));
  }

  static <T> Parameter<T> param(String name) {
    return CDS.QL.create.param(name);
  }

  static Value<?> plain(String value) {
    // Passes the string on unchanged as a plain value.
    return CDS.QL.create.plain(value);
  }

  static Value<Long> count() {
    // COUNT takes no argument here, so it counts rows.
    return func("COUNT");
  }

  static Value<Long> count(CqnElementRef element) {
    return func("COUNT", element);
  }

  static <T> Value<T> min(CqnValue value) {
    // The aggregate names are passed to func as they stand: COUNT in upper case, min, max, sum and
    // avg in lower case.
    return func("min", value);
  }

  static <T> Value<T> max(CqnValue value) {
    return func("max", value);
  }

  static Value<Number> sum(CqnValue value) {
    return func("sum", value);
  }

  static Value<Number> average(CqnValue value) {
    return func("avg", value);
  }

  static Value<Long> countDistinct(CqnValue value) {
    // Built by a dedicated factory method instead of through func.
    return CDS.QL.create.countDistinct(value);
  }

  static Predicate contains(CqnValue value, CqnValue substring, boolean caseInsensitive) {
    // ANY matches the substring anywhere in the value; START and END anchor it to the start or
    // end.
    return CDS.QL.create.containment(CqnContainmentTest.Position.ANY, value, substring, caseInsensitive);
  }

  static Predicate startsWith(CqnValue value, CqnValue prefix, boolean caseInsensitive) {
    return CDS.QL.create.containment(CqnContainmentTest.Position.START, value, prefix, caseInsensitive);
  }

  static Predicate endsWith(CqnValue value, CqnValue suffix, boolean caseInsensitive) {
    return CDS.QL.create.containment(CqnContainmentTest.Position.END, value, suffix, caseInsensitive);
  }

  static Predicate containment(CqnContainmentTest.Position position, CqnValue value, CqnValue substring,
      boolean caseInsensitive) {
    return CDS.QL.create.containment(position, value, substring, caseInsensitive);
  }

  static Value<String> toLower(Value<String> val) {
    return CDS.QL.create.toLower(val);
  }

  static Value<String> toLower(String val) {
    // Wraps the string with val before applying the function to it.
    return CDS.QL.create.toLower(val(val));
  }

  static Value<String> toUpper(Value<String> val) {
    return CDS.QL.create.toUpper(val);
  }

  static Value<String> toUpper(String val) {
    return CDS.QL.create.toUpper(val(val));
  }

  static StructuredType<?> entity(String qualifiedName) {
    return CDS.QL.create.entity(qualifiedName);
  }

  static <T extends StructuredType<T>> T entity(Class<T> type) {
    return CDS.QL.create.entity(type);
  }

  static StructuredType<?> to(String path) {
    return CDS.QL.create.to(path);
  }

  static StructuredType<?> to(List<? extends CqnReference.Segment> segments) {
    return CDS.QL.create.to(segments);
  }

  static <T> ElementRef<T> get(String path) {
    return CDS.QL.create.get(path);
  }

  static <T> ElementRef<T> get(List<? extends CqnReference.Segment> segments) {
    return CDS.QL.create.get(segments);
  }

  static CqnReference.Segment refSegment(String id) {
    return CDS.QL.create.refSegment(id);
  }
  
  static CqnReference.Segment refSegment(String id, CqnPredicate filter) {
    return CDS.QL.create.refSegment(id, filter);
  }

  static List<CqnReference.Segment> refSegments(List<String> segmentIds) {
    return CDS.QL.create.refSegments(segmentIds);
  }

  static Value<Number> expression(CqnValue left, CqnArithmeticExpression.Operator op, CqnValue right) {
    return CDS.QL.create.expression(left, op, right);
  }

  static Predicate comparison(CqnValue lhs, CqnComparisonPredicate.Operator op, CqnValue rhs) {
    return CDS.QL.create.comparison(lhs, op, rhs);
  }

  static Predicate in(CqnValue value, Collection<? extends CqnValue> values) {
    return CDS.QL.create.in(value, values);
  }

  static Predicate between(CqnValue value, CqnValue low, CqnValue high) {
    return CDS.QL.create.between(value, low, high);
  }

  static Predicate in(CqnValue value, CqnValue valueSet) {
    return CDS.QL.create.in(value, valueSet);
  }

  static Predicate in(List<String> elements, Collection<? extends Map<String, ?>> valueMaps) {
    return CDS.QL.create.in(elements, valueMaps);
  }

  @Beta
  static Predicate eTag(CqnValueList values) {
    return CDS.QL.create.eTag(values);
  }

  @Beta
  static Predicate eTag(Object value) {
    // A single value is wrapped with val and put in a list of one entry.
    return eTag(list(val(value)));
  }

  @Beta
  static Predicate eTag(CqnElementRef elementRef, CqnValueList values) {
    return CDS.QL.create.eTag(elementRef, values);
  }

  static Predicate search(String term) {
    return CDS.QL.create.search(term);
  }

  static Predicate exists(CqnSelect subQuery) {
    return CDS.QL.create.exists(subQuery);
  }

  static Predicate match(CqnStructuredTypeRef ref, CqnPredicate pred, CqnMatchPredicate.Quantifier quantifier) {
    return CDS.QL.create.match(ref, pred, quantifier);
  }

  static Value<Instant> now() {
    // The result is typed as Instant; validFrom and validTo below are typed the same way.
    return CDS.QL.create.now().type(Instant.class);
  }

  static Value<Instant> validFrom() {
    return CDS.QL.create.validFrom().type(Instant.class);
  }

  static Value<Instant> validTo() {
    return CDS.QL.create.validTo().type(Instant.class);
  }

  static Value<String> userLocale() {
    // The result is typed as String; userId below is typed the same way.
    return CDS.QL.create.userLocale().type(String.class);
  }

  static Value<String> userId() {
    return CDS.QL.create.userId().type(String.class);
  }

  static CqnStar star() {
    return CqnStar.star();
  }

  static CqnValueList list(List<? extends CqnValue> values) {
    return CDS.QL.create.list(values);
  }

  static CqnValueList list(CqnValue... values) {
    // The varargs are wrapped in a fixed-size list and passed to the list overload.
    return list(Arrays.asList(values));
  }

  /**
   * Creates a predicate for the given map as key-value-pairs of an entity.
   * 
   * @param elementToValueMap the element names mapped to their values
   * @return a predicate for all key-value-pairs
   */
  static Predicate matching(Map<String, ?> elementToValueMap) {
    // Built by the builder instead of the create support, unlike most methods here.
    return CDS.QL.builder.matching(elementToValueMap);
  }

  /**
   * Sort a CQN expression either in ascending or descending order.
   *
   * @param value value that is used as sort criteria
   * @param order order (ascending or descending)
   * @return Sort of the stated values.
   */
  static CqnSortSpecification sort(CqnValue value, CqnSortSpecification.Order order) {
    return CDS.QL.create.sort(value, order);
  }

  /**
   * Selects records that match a certain regular expression.
   *
   * @param input The input entity to parse for the regular expression.
   * @param regex The regular expression used to select records.
   * @param options The regular expression options.
   * @return Predicate whether the input entity matches the reg ex.
   */
  static Predicate matchesPattern(CqnValue input, CqnValue regex, CqnValue options) {
    return CDS.QL.create.matchesPattern(input, regex, options);
  }

  /**
   * Selects records that match a certain regular expression.
   * Example: select from books where matchesPattern(title, 'ABC');
   *
   * @param input The input entity to parse for the regular expression.
   * @param regex The regular expression used to select records.
   * @return Predicate whether the input entity matches the reg ex.
   */
  static Predicate matchesPattern(CqnValue input, CqnValue regex) {
    return CDS.QL.create.matchesPattern(input, regex);
  }

  /**
   * Selects records that match a certain regular expression.
   * Example: select from books where matchesPattern(title, 'ABC');
   *
   * @param input The input entity to parse for the regular expression.
   * @param regex The regular expression used to select records.
   * @return Predicate whether the input entity matches the reg ex.
   */
  static Predicate matchesPattern(CqnValue input, String regex) {
    // The regex string is wrapped with val, so it is bound as a literal value.
    return CDS.QL.create.matchesPattern(input, val(regex));
  }

  /**
   * Selects records that match a certain regular expression.
   *
   * @param input The input entity to parse for the regular expression.
   * @param regex The regular expression used to select records.
   * @param caseInsensitive Whether case insensitive search should be applied
   * @param multiLineSensitive Whether multiline search should be applied
   * @return Predicate whether the input entity matches the reg ex.
   */
  static Predicate matchesPattern(CqnValue input, CqnValue regex, boolean caseInsensitive,
      boolean multiLineSensitive) {
    return CDS.QL.create.matchesPattern(input, regex, caseInsensitive, multiLineSensitive);
  }

}
