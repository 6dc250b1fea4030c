package com.sap.cds.reflect.overlay;

import com.google.common.annotations.Beta;
import com.sap.cds.Cds4jServiceLoader;
import com.sap.cds.reflect.CdsModel;

/**
 * Interface for any extender of a CdsModel.
 *
 */
@Beta
public interface CdsModelExtender {

  /**
   * Implementations are discovered by the service loader; extend delegates every call to the
   * single instance it returns.
   */
  public interface Factory {
    CdsModelExtender create(CdsModel model);
  }

  /**
   * Loaded once, when this interface is initialized, and shared by every call to extend.
   */
  Factory factory = Cds4jServiceLoader.load(Factory.class);

  /**
   * Returns a new extender over the given model; build must be called to obtain the modified
   * model.
   */
  public static CdsModelExtender extend(CdsModel model) {
    return factory.create(model);
  }

  /**
   * Creates or modifies an existing entity in the different implementations of this model.
   *
   * <p>It is checked if the entity is already contained in the original model, if it is it will be
   * modified by the returned {@link CdsEntityExtender}. If it is not part of the model, it will be
   * checked, if it is already added as modification. If it is neither part of the original model
   * nor already added as modification, a new one will be created and modified by the returned
   * {@link CdsEntityExtender}.
   *
   * @param name The entity name
   * @return The entity, that can be modified/extended.
   */
  CdsEntityExtender entity(String name);

  /**
   * Builds the modified model.
   *
   * @return The modified/extended {@link CdsModel}
   */
  CdsModel build();
}
