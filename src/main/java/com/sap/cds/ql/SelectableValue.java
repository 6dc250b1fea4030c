package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnSelectListValue;
import com.sap.cds.ql.cqn.CqnValue;

/**
 * A value that can be selected under an alias and given a type.
 */
public interface SelectableValue extends Selectable, CqnSelectListValue, CqnValue {

	CqnSelectListItem as(String alias);

	<U> Value<U> type(String type);

	<U> Value<U> type(Class<U> type);
}
