/*
 * Creates a model extender over the given model, and each call starts with no changes.
 */
package com.sap.cds.reflect.overlay.impl;

import com.sap.cds.reflect.CdsModel;
import com.sap.cds.reflect.overlay.CdsModelExtender;

public final class CdsModelExtenderFactory implements CdsModelExtender.Factory {

  @Override
  public CdsModelExtender create(CdsModel model) {
    return new CdsModelExtenderImpl(model);
  }
}
