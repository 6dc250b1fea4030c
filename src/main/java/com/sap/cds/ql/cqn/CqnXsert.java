package com.sap.cds.ql.cqn;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Common base of insert and upsert statements. getKind() separates the two.
 */
public interface CqnXsert extends CqnStatement {

  /**
   * Returns the (deep) entries to create/update as source in the <code>Insert</code>/
   * <code>Upsert</code> statement.
   * 
   * @return the values to add
   */
  List<Map<String, Object>> entries();

  /**
   * Returns all elements which are contained in the values to add/insert.
   * 
   * @return the elements
   */
  Stream<String> elements();

  /**
   * @return the {@link Kind} of this statement
   */
  Kind getKind();

  public static enum Kind {
    INSERT,
    UPSERT
  }

}
