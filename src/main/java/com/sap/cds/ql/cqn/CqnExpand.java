/*
 * Select-list item that expands a reference, with its own prefix, nested items and sort order,
 * visited through the expand overload.
 */
package com.sap.cds.ql.cqn;

import java.util.List;

public interface CqnExpand extends CqnSelectListItem {

  @Override
  default void accept(CqnVisitor v) {
    v.visit(this);
  }

  CqnStructuredTypeRef ref();

  CqnStructuredTypeRef prefix();

  List<CqnSelectListItem> items();

  List<CqnSortSpecification> orderBy();
}
