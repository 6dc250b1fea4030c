/*
 * Declares chained steps for configuring one entity element: type and annotation calls return an
 * element extender, and and() leads back to the entity extender.
 */
package com.sap.cds.reflect.overlay;

import com.google.common.annotations.Beta;
import com.sap.cds.reflect.CdsBaseType;

import java.util.Map;

/**
 * Interface for extending CdsModel Entity Elements.
 *
 */
@Beta
public interface CdsElementExtender {

  CdsElementExtender type(CdsBaseType type);

  CdsElementExtender type(CdsBaseType type, Map<String, Object> typeDefinition);

  CdsElementExtender addAnnotation(String name, Object value);

  CdsEntityExtender and();
}
