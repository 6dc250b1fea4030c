package com.sap.cds.reflect;

public interface CdsModel {
}
