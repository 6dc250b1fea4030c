/*
 * Insert statement whose kind is fixed to INSERT, which sets it apart from upserts.
 */
package com.sap.cds.ql.cqn;

public interface CqnInsert extends CqnXsert {

  default Kind getKind() {
    return Kind.INSERT;
  }

}
