package com.sap.cds.reflect.overlay;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnSelect;

/**
 * Interface for extending CdsModel Entities.
 *
 */
@Beta
public interface CdsEntityExtender {

  CdsElementExtender addElement(String name);

  /**
   * Returns an extender for the element with this name, whereas addElement adds a new one.
   */
  CdsElementExtender element(String name);

  CdsAssociationExtender addAssociation(String name);

  /**
   * Adds a composition, for which the target reference passed to toOne or toMany has no meaning.
   */
  CdsAssociationExtender addComposition(String name);

  CdsEntityExtender addAnnotation(String name, Object value);

  /**
   * Sets the {@link CqnSelect} of the target object.
   *
   * @return This {@link CdsEntityExtender} to continue the extension.
   */
  CdsEntityExtender query(CqnSelect query);

  /**
   * Returns to the model extender so further entities can be extended before build is called.
   */
  CdsModelExtender and();
}
