package com.sap.cds.ql.cqn;

/**
 * A sub query with a {@link CqnSelect} query in the FROM clause.
 */
public interface CqnSubQuery extends CqnToken, CqnSource {

	/**
	 * The sub query.
	 *
	 * @return the sub query.
	 */
	CqnSelect query();

	@Override
	default boolean isSelect() {
		return true;
	}

	@Override
	default CqnSelect asSelect() {
		// Returns the wrapped query, not this sub query itself.
		return query();
	}

}
