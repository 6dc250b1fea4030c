/*
 * Resolves a select's or delete's reference against a model, one step per segment. The first
 * segment names an entity, and each later segment names an association of the previous step's
 * entity, which leads to its target. Key equalities found in a segment's filter are stored as that
 * step's keys, and those in the where clause are stored on the last step. The result walks the
 * steps forwards or backwards and reports the last step's entity and keys as the target.
 */
package com.sap.cds.ql.cqn.impl;

import com.google.common.collect.Lists;
import com.sap.cds.CdsException;
import com.sap.cds.ql.cqn.AnalysisResult;
import com.sap.cds.ql.cqn.CqnAnalyzer.CqnAnalyzerSPI;
import com.sap.cds.ql.cqn.CqnComparisonPredicate;
import com.sap.cds.ql.cqn.CqnConnectivePredicate;
import com.sap.cds.ql.cqn.CqnDelete;
import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.ql.cqn.CqnReference.Segment;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnStructuredTypeRef;
import com.sap.cds.ql.cqn.CqnValue;
import com.sap.cds.ql.cqn.ResolvedSegment;
import com.sap.cds.reflect.CdsAssociationType;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;
import com.sap.cds.reflect.CdsType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CqnAnalyzerImpl implements CqnAnalyzerSPI {

  @Override
  public AnalysisResult analyze(CdsModel model, CqnStructuredTypeRef ref) {
    return analyze(model, ref, Optional.empty());
  }

  @Override
  public AnalysisResult analyze(CdsModel model, CqnSelect select) {
    return analyze(model, select.ref(), select.where());
  }

  @Override
  public AnalysisResult analyze(CdsModel model, CqnDelete delete) {
    return analyze(model, delete.ref(), delete.where());
  }

  private static AnalysisResult analyze(CdsModel model, CqnStructuredTypeRef ref, Optional<CqnPredicate> where) {
    List<ResolvedSegment> steps = new ArrayList<>();
    CdsEntity entity = null;
    for (Segment s : ref.segments()) {
      // Example: Authors[ID=1] followed by books resolves Authors first, then the target of the
      // books element of Authors.
      entity = entity == null ? model.getEntity(s.id()) : target(entity, s.id());
      Step step = new Step(s, entity, new LinkedHashMap<>());
      s.filter().ifPresent(p -> keys(p, step));
      steps.add(step);
    }
    // An empty reference fails here with an IndexOutOfBoundsException.
    Step last = (Step) steps.get(steps.size() - 1);
    where.ifPresent(p -> keys(p, last));
    return new Result(steps);
  }

  private static CdsEntity target(CdsEntity entity, String name) {
    CdsType type = entity.getElement(name).getType();
    // A step through a plain element is rejected, because only an association leads to another
    // entity.
    if (!type.isAssociation()) {
      throw new CdsException("Element " + name + " of " + entity.getQualifiedName() + " is no association");
    }
    return type.as(CdsAssociationType.class).getTarget();
  }

  // key = value comparisons fix keys only under and; an or fixes none
  private static void keys(CqnPredicate p, Step step) {
    if (p instanceof CqnConnectivePredicate c && c.operator() == CqnConnectivePredicate.Operator.AND) {
      c.predicates().forEach(q -> keys(q, step));
    } else if (p instanceof CqnComparisonPredicate c && c.operator() == CqnComparisonPredicate.Operator.EQ) {
      // Both orders are tried, so ID = 42 and 42 = ID give the same key. Other operators and other
      // predicates add no keys.
      key(c.left(), c.right(), step);
      key(c.right(), c.left(), step);
    }
  }

  private static void key(CqnValue ref, CqnValue val, Step step) {
    // A comparison counts only if a one-segment reference is compared with a literal or a
    // parameter, and only if that reference names a key element of the step's entity.
    if (ref.isRef() && ref.asRef().segments().size() == 1 && (val.isLiteral() || val.isParameter())) {
      String name = ref.asRef().firstSegment();
      if (step.entity.findElement(name).filter(CdsElement::isKey).isPresent()) {
        // A literal is stored as its value and a parameter as itself. A later equality on the same
        // key overwrites the earlier one.
        step.keys.put(name, val.isLiteral() ? val.asLiteral().value() : val);
      }
    }
  }

  private record Step(Segment segment, CdsEntity entity, Map<String, Object> keys) implements ResolvedSegment {
  }

  private record Result(List<ResolvedSegment> steps) implements AnalysisResult {

    @Override
    public Iterator<ResolvedSegment> iterator() {
      return steps.iterator();
    }

    @Override
    public Iterator<ResolvedSegment> reverse() {
      return Lists.reverse(steps).iterator();
    }

    @Override
    public Map<String, Object> targetKeys() {
      return steps.get(steps.size() - 1).keys();
    }

    @Override
    public CdsEntity targetEntity() {
      return steps.get(steps.size() - 1).entity();
    }
  }
}
