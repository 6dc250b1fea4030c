package com.sap.cds.reflect;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * A CDS model: its entities by qualified name.
 */
public interface CdsModel {

	Stream<CdsEntity> entities();

	/**
	 * This is empty where the model has no entity of that qualified name.
	 */
	Optional<CdsEntity> findEntity(String qualifiedName);

	/**
	 * Throws a {@link com.sap.cds.CdsException} naming the entity where the model lacks it.
	 */
	CdsEntity getEntity(String qualifiedName);
}
