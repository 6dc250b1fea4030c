package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnSelectListItem;

/**
 * Anything that can be an item of a select list.
 */
public interface Selectable extends CqnSelectListItem {
}
