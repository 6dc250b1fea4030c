/*
 * Null value typed as Value<Object>, so it fits wherever a value is expected.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnNullValue;

public interface NullValue extends CqnNullValue, Value<Object> {

}
