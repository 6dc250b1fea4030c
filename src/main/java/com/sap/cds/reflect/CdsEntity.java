package com.sap.cds.reflect;

public interface CdsEntity extends CdsStructuredType {
}
