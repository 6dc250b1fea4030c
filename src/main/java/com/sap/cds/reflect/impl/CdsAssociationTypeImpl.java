/*
 * An association or composition type that holds only its target's name and resolves the entity
 * from the model when it is asked for. The on condition is optional and is returned wrapped.
 */
package com.sap.cds.reflect.impl;

import com.sap.cds.ql.cqn.CqnPredicate;
import com.sap.cds.reflect.CdsAssociationType;
import com.sap.cds.reflect.CdsEntity;
import com.sap.cds.reflect.CdsModel;

import java.util.Optional;

public class CdsAssociationTypeImpl implements CdsAssociationType {

	private final CdsModel model;
	private final String target;
	private final boolean composition;
	private final boolean toMany;
	private final CqnPredicate onCondition;

	// the target is looked up by name in the model, so that its entities can refer to each other
	public CdsAssociationTypeImpl(CdsModel model, String target, boolean composition, boolean toMany,
			CqnPredicate onCondition) {
		this.model = model;
		this.target = target;
		this.composition = composition;
		this.toMany = toMany;
		this.onCondition = onCondition;
	}

	@Override
	public String getQualifiedName() {
		// The qualified name of an association is the name of its target entity.
		return target;
	}

	@Override
	public CdsEntity getTarget() {
		// Looks the target up again on every call. A null target gives null, and a name the model
		// lacks makes getEntity throw a CdsException.
		return target == null ? null : model.getEntity(target);
	}

	@Override
	public boolean isComposition() {
		return composition;
	}

	@Override
	public boolean isToMany() {
		return toMany;
	}

	@Override
	public Optional<CqnPredicate> onCondition() {
		return Optional.ofNullable(onCondition);
	}
}
