/*
 * Upsert statement whose kind is fixed to UPSERT, which sets it apart from inserts.
 */
package com.sap.cds.ql.cqn;

public interface CqnUpsert extends CqnXsert {

  default Kind getKind() {
    return Kind.UPSERT;
  }

}
