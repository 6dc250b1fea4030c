package com.sap.cds.ql.cqn;

/**
 * A value selected as a column.
 */
public interface CqnSelectListValue extends CqnSelectListItem {
}
