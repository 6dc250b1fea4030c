package com.sap.cds.reflect;

public enum CdsBaseType {
}
