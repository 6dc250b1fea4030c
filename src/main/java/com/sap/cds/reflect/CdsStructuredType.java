package com.sap.cds.reflect;

public interface CdsStructuredType extends CdsType {
}
