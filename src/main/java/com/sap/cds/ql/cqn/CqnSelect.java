/*
 * Reads the parts of a select: source, columns, excluded elements, distinct flag, search,
 * grouping, having, ordering and limit. Being a CqnSource itself, a select can serve as the source
 * of another select.
 */
package com.sap.cds.ql.cqn;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface CqnSelect extends CqnFilterableStatement, CqnSource {

  CqnSource from();

  List<CqnSelectListItem> items();

  Set<String> excluding();

  boolean isDistinct();

  boolean hasInlineCount();

  Optional<CqnPredicate> search();

  Set<String> searchableElements();

  List<CqnSelectListItem> groupBy();

  Optional<CqnPredicate> having();

  List<CqnSortSpecification> orderBy();

  Optional<CqnLimit> limit();

  /**
   * Visits the source, the columns, where, groupBy, having and orderBy, then the select itself.
   */
  @Override
  default void accept(CqnVisitor visitor) {
    from().accept(visitor);
    // The excluded elements, the search and the limit are not visited.
    items().forEach(i -> i.accept(visitor));
    where().ifPresent(w -> w.accept(visitor));
    groupBy().forEach(g -> g.accept(visitor));
    having().ifPresent(h -> h.accept(visitor));
    orderBy().forEach(o -> o.accept(visitor));
    visitor.visit(this);
  }
}
