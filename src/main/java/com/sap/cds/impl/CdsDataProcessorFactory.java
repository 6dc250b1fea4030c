/*
 * Hands out a new, empty data processor on each call.
 */
package com.sap.cds.impl;

import com.sap.cds.CdsDataProcessor;

public final class CdsDataProcessorFactory implements CdsDataProcessor.Factory {

	@Override
	public CdsDataProcessor create() {
		return new CdsDataProcessorImpl();
	}
}
