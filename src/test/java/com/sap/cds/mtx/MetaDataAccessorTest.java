package com.sap.cds.mtx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.cds.reflect.CdsModel;
import org.junit.jupiter.api.Test;

class MetaDataAccessorTest {

	static class Recorder implements MetaDataAccessor<String> {
		ModelId modelId;
		int timeout;
		String tenant;
		int version = -1;

		@Override
		public String getEdmx(ModelId modelId, int timeout) {
			this.modelId = modelId;
			this.timeout = timeout;
			return "edmx";
		}

		@Override
		public CdsModel getCdsModel(ModelId modelId, int timeout) {
			this.modelId = modelId;
			this.timeout = timeout;
			return null;
		}

		@Override
		public void refresh(String tenant, int newEnforcedVersion) {
			this.tenant = tenant;
			this.version = newEnforcedVersion;
		}

		@Override
		public void evict(String tenant) {
		}
	}

	@Test
	void defaultsHandTheirArgumentsToTheLongForms() {
		Recorder accessor = new Recorder();
		assertEquals("edmx", accessor.getEdmx("t1", "CatalogService", "de"));
		assertEquals("t1", accessor.modelId.getTenantId());
		assertEquals("CatalogService", accessor.modelId.getServiceName());
		assertEquals("de", accessor.modelId.getLanguage());
		assertEquals(Integer.MAX_VALUE, accessor.timeout);

		accessor.getCdsModel("t2");
		assertEquals("t2", accessor.modelId.getTenantId());
		assertNull(accessor.modelId.getServiceName());
		assertEquals(Integer.MAX_VALUE, accessor.timeout);

		accessor.refresh("t3");
		assertEquals("t3", accessor.tenant);
		assertEquals(0, accessor.version);
	}
}
