package com.sap.cds.reflect;

public interface CdsElement {

	CdsType getType();
}
