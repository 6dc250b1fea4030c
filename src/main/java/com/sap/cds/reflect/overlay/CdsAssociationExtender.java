package com.sap.cds.reflect.overlay;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.CqnPredicate;

/**
 * Interface for extending CdsModel Associations.
 *
 */
@Beta
public interface CdsAssociationExtender {

  /**
   * Set the cardinality of this association implicitly to 1
   *
   * @param targetRef The reference to the target element. When an association is referenced, the
   *     key elements from the target entity must be specified. when a composition is referenced,
   *     the targetRef has no meaning.
   * @see #toMany(String)
   * @return this extender
   */
  CdsAssociationExtender toOne(String targetRef);

  /**
   * Set the cardinality of this association implicitly to n
   *
   * @param targetRef The reference to the target element. When an association is referenced, the
   *     key elements from the target entity must be specified. when a composition is referenced,
   *     the targetRef has no meaning.
   * @see #toOne(String)
   * @return this extender
   */
  CdsAssociationExtender toMany(String targetRef);

  /**
   * Sets the on condition that joins this association to its target, as an alternative to naming a
   * target reference through toOne or toMany.
   */
  CdsAssociationExtender on(CqnPredicate onCondition);

  /**
   * Adds an annotation with the given name and value to this association and returns this extender
   * for chaining.
   */
  CdsAssociationExtender addAnnotation(String name, Object value);

  /**
   * Ends the association extension and returns the entity extender that created it, so further
   * entity changes can be chained.
   */
  CdsEntityExtender and();
}
