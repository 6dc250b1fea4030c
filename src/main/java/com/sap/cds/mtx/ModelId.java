/*
 * An immutable key of a tenant's model, built through a builder. The tenant is fixed at create,
 * while service and language are optional and stay null if they are never set.
 */
package com.sap.cds.mtx;

/**
 * Identifies the model of a tenant: its service and language, where given.
 */
public final class ModelId {

	private final String tenantId;
	private final String serviceName;
	private final String language;

	private ModelId(Builder builder) {
		this.tenantId = builder.tenantId;
		this.serviceName = builder.serviceName;
		this.language = builder.language;
	}

	public static Builder create(String tenantId) {
		return new Builder(tenantId);
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getLanguage() {
		return language;
	}

	public static final class Builder {
		private final String tenantId;
		private String serviceName;
		private String language;

		private Builder(String tenantId) {
			this.tenantId = tenantId;
		}

		public Builder service(String serviceName) {
			this.serviceName = serviceName;
			return this;
		}

		public Builder language(String language) {
			this.language = language;
			return this;
		}

		/**
		 * The builder can still be used after build, and each build copies the current fields into
		 * a new ModelId.
		 */
		public ModelId build() {
			return new ModelId(this);
		}
	}
}
