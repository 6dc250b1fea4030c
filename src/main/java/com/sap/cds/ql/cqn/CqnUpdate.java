/*
 * An update statement with its where clause, its data and its list of entries.
 */
package com.sap.cds.ql.cqn;

import java.util.List;
import java.util.Map;

public interface CqnUpdate extends CqnFilterableStatement {

  Map<String, Object> data();

  List<Map<String, Object>> entries();
}
