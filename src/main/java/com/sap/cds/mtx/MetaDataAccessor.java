package com.sap.cds.mtx;

import com.sap.cds.reflect.CdsModel;

/**
 * Reference to the API of CAP Meta Data Service.
 */
public interface MetaDataAccessor<M> {

	/**
	 * Gets the EDMX model for the specified tenant and service.
	 *
	 * @param tenantId The tenant ID.
	 * @param serviceName The service name.
	 * @param language The language.
	 *
	 * @return The EDMX file as M.
	 */
	default M getEdmx(String tenantId, String serviceName, String language) {
		// Only tenant, service and language are set, so the model name and client version stay at
		// whatever the builder defaults them to.
		ModelId modelId = ModelId.create(tenantId).service(serviceName).language(language).build();
		// Integer.MAX_VALUE milliseconds is about 24.8 days, which leaves the client-side timeout
		// practically unbounded.
		return getEdmx(modelId, Integer.MAX_VALUE);
	}

	/**
	 * Gets the EDMX model for the specified tenant and service after ensuring there are no older versions on the client.
	 *
	 * @param modelId Includes the tenant, language, service name, model name, and current version of the client model.
	 * @param timeout Value in milliseconds which indicates a timeout on the client side.
	 *
	 * @return The EDMX file as an M object
	 */
	M getEdmx(ModelId modelId, int timeout);

	/**
	 * Gets the {@link CdsModel}.
	 *
	 * @param tenantId The tenant ID.
	 *
	 * @return The {@link CdsModel}.
	 */
	default CdsModel getCdsModel(String tenantId) {
		// Only the tenant is set, and the timeout is again Integer.MAX_VALUE so the wait is
		// practically unbounded.
		return getCdsModel(ModelId.create(tenantId).build(), Integer.MAX_VALUE);
	}

	/**
	 * Gets the {@link CdsModel}.
	 *
	 * @param modelId Includes the tenant, language, service name, model name, and current version of the client model.
	 * @param timeout Value in milliseconds which indicates a timeout on the client side.
	 *
	 * @return The {@link CdsModel}.
	 */
	CdsModel getCdsModel(ModelId modelId, int timeout);

	/**
	 * Refreshes the metadata model and sets the version in the persistence layer for the specified tenant.
	 *
	 * @param tenantId The tenant ID.
	 */
	default void refresh(String tenantId) {
		// Passes 0 as the enforced version, the lowest non-negative value, so the version check
		// falls to the two-argument form.
		refresh(tenantId, 0);
	}

	/**
	 * Refreshes the metadata model and sets the version in the persistence layer for the specified tenant.
	 * The refresh is only executed if the {@code newEnforcedVersion} is higher than the current version.
	 *
	 * @param tenant The tenant ID.
	 * @param newEnforcedVersion The current metadata version.
	 */
	void refresh(String tenant, int newEnforcedVersion);

	/**
	 * Refreshes only from memory, for the specified tenant.
	 *
	 * @param tenant The tenant ID.
	 */
	void evict(String tenant);

}
