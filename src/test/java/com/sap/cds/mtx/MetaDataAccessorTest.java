/*
 * Checks that the short default methods of MetaDataAccessor forward to their long forms, using
 * calls captured by a recording stub. The edmx and model calls pass a ModelId with tenant, service
 * and language plus Integer.MAX_VALUE, and refresh passes 0.
 */
package com.sap.cds.mtx;

import static com.sap.cds.stubs.Recorders.CALLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.cds.stubs.Recorders;
import org.junit.jupiter.api.Test;

class MetaDataAccessorTest {

	@Test
	void defaultsHandTheirArgumentsToTheLongForms() {
		MetaDataAccessor<String> accessor = Recorders.metaDataAccessor();
		accessor.getEdmx("t1", "CatalogService", "de");
		accessor.getCdsModel("t2");
		accessor.refresh("t3");

		// Each recorded call is a list whose first item is the method name, followed by the
		// arguments.
		ModelId edmx = (ModelId) CALLS.get(0).get(1);
		assertEquals(java.util.List.of("t1", "CatalogService", "de", Integer.MAX_VALUE),
				java.util.List.of(edmx.getTenantId(), edmx.getServiceName(), edmx.getLanguage(), CALLS.get(0).get(2)));
		ModelId model = (ModelId) CALLS.get(1).get(1);
		assertEquals("t2", model.getTenantId());
		// The model lookup carries only the tenant; no service name is set.
		assertNull(model.getServiceName());
		assertEquals(Integer.MAX_VALUE, CALLS.get(1).get(2));
		assertEquals(java.util.List.of("refresh", "t3", 0), CALLS.get(2));
	}
}
