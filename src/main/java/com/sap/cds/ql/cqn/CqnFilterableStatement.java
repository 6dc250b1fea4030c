package com.sap.cds.ql.cqn;

import java.util.Optional;

/**
 * A statement with a where clause.
 */
public interface CqnFilterableStatement extends CqnStatement {

  /**
   * Empty when there is no where clause; the analyzer then uses only the path filters.
   */
  Optional<CqnPredicate> where();
}
