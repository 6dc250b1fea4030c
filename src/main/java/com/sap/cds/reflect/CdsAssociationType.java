package com.sap.cds.reflect;

import com.sap.cds.ql.cqn.CqnPredicate;

import java.util.Optional;

/**
 * An association or composition to a target entity.
 */
public interface CdsAssociationType extends CdsType {

	CdsEntity getTarget();

	boolean isComposition();

	boolean isToMany();

	/**
	 * This is empty where the association has no on condition.
	 */
	Optional<CqnPredicate> onCondition();

	@Override
	default boolean isAssociation() {
		return true;
	}
}
