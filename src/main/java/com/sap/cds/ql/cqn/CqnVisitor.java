/*
 * Callback interface for walking a CQN tree. Each node's accept picks the overload for its own
 * type, and every overload here does nothing by default, so an implementation overrides only the
 * nodes it needs. Traversal order comes from accept, not from here: structured refs visit their
 * segments before themselves, and negations visit their inner predicate first.
 */
package com.sap.cds.ql.cqn;

public interface CqnVisitor {

  /**
   * Containment tests also land here while their own overload keeps its default.
   */
  default void visit(CqnFunc cqnFunc) { /* NOP */ }

  default void visit(CqnStructuredTypeRef typeRef) { /* NOP */ }

  default void visit(CqnElementRef elementRef) { /* NOP */ }

  default void visit(CqnPlain cqnPlain) { /* NOP */ }

  default void visit(CqnReference.Segment refSegment) { /* NOP */ }

  default void visit(CqnSelectListItem sli) { /* NOP */ }

  default void visit(CqnSortSpecification sortSpec) { /* NOP */ }

  default void visit(CqnExpression cqnExpression) { /* NOP */ }

  default void visit(CqnValueList cqnValueList) { /* NOP */ }

  default void visit(CqnXpr cqnXpr) { /* NOP */ }

  default void visit(CqnPredicate cqnPredicate) { /* NOP */ }

  default void visit(CqnComparisonPredicate cqnComparisonPredicate) { /* NOP */ }

  default void visit(CqnSearchPredicate cqnSearchPredicate) { /* NOP */ }

  default void visit(CqnConnectivePredicate cqnConnectivePredicate) { /* NOP */ }

  default void visit(CqnNegation cqnNegation) { /* NOP */ }

  default void visit(CqnSelect cqnSelect) { /* NOP */ }

  /**
   * Containment tests fall back to the function overload, so a visitor that overrides only
   * visit(CqnFunc) still sees them; overriding this method ends that fallback.
   */
  default void visit(CqnContainmentTest test) {
    visit((CqnFunc) test);
  }

  default void visit(CqnStringLiteral string) { /* NOP */ }

  default void visit(CqnBooleanLiteral bool) { /* NOP */ }

  default void visit(CqnNumericLiteral<?> number) { /* NOP */ }

  default void visit(CqnTemporalLiteral<?> temporal) { /* NOP */ }

  default void visit(CqnNullValue nil) { /* NOP */ }

  default void visit(CqnParameter cqnParameter) { /* NOP */ }

  default void visit(CqnExpand expand) { /* NOP */ }

  default void visit(CqnLimit limit) { /* NOP */ }

  default void visit(CqnInsert insert) { /* NOP */ }

  default void visit(CqnUpsert upsert) { /* NOP */ }

  default void visit(CqnUpdate update) { /* NOP */ }

  default void visit(CqnDelete delete) { /* NOP */ }
}
