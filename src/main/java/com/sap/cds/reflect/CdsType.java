package com.sap.cds.reflect;

public interface CdsType {
}
