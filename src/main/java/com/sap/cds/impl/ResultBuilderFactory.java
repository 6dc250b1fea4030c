/*
 * Gives a new, empty result builder on each call.
 */
package com.sap.cds.impl;

import com.sap.cds.ResultBuilder;

public final class ResultBuilderFactory implements ResultBuilder.Factory {

	@Override
	public ResultBuilder create() {
		return new ResultBuilderImpl();
	}
}
