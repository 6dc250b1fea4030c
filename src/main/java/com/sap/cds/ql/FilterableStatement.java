/*
 * Self-typed filtering contract: S is the concrete statement type, so where, matching, byParams
 * and byId return it and chains keep their type, as Delete<T> does.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnFilterableStatement;
import com.sap.cds.ql.cqn.CqnPredicate;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

public interface FilterableStatement<T, S extends FilterableStatement<T, ?>> extends Statement<S>, CqnFilterableStatement {

	S where(CqnPredicate predicate);

	S where(Function<T, CqnPredicate> predicate);

	S matching(Map<String, ?> values);

	S byParams(String... names);

	S byParams(Collection<String> names);

	S byId(Object id);
}
