/*
 * Type tests and narrowing casts for value tokens. Each isX default returns false and each asX
 * default throws ClassCastException, so a subtype overrides a matching pair to make its cast
 * succeed, as literals do with isLiteral and asLiteral and the null value does with isNullValue
 * and asNullValue.
 */
package com.sap.cds.ql.cqn;

/**
 * Represents a value token in a CQN Query. Can be an Expression, Reference or Literal.
 */
public interface CqnValue extends CqnToken {
  default boolean isRef() {
    return false;
  }

  default boolean isExpression() {
    return false;
  }

  default boolean isFunction() {
    return false;
  }

  default boolean isLiteral() {
    return false;
  }

  default boolean isNullValue() {
    return false;
  }

  default boolean isParameter() {
    return false;
  }

  default boolean isPlain() {
    return false;
  }

  default CqnElementRef asRef() {
    throw new ClassCastException("Cannot cast to " + CqnElementRef.class.getSimpleName());
  }

  default CqnExpression asExpression() {
    throw new ClassCastException("Cannot cast to " + CqnExpression.class.getSimpleName());
  }

  default CqnFunc asFunction() {
    throw new ClassCastException("Cannot cast to " + CqnFunc.class.getSimpleName());
  }

  default CqnLiteral<?> asLiteral() {
    throw new ClassCastException("Cannot cast to " + CqnLiteral.class.getSimpleName());
  }

  default CqnNullValue asNullValue() {
    throw new ClassCastException("Cannot cast to " + CqnNullValue.class.getSimpleName());
  }

  default CqnParameter asParameter() {
    throw new ClassCastException("Cannot cast to " + CqnParameter.class.getSimpleName());
  }

  default CqnPlain asPlain() {
    throw new ClassCastException("Cannot cast to " + CqnPlain.class.getSimpleName());
  }

  /**
   * The cast is erased, so nothing is checked here; a mismatched type surfaces as a
   * ClassCastException only where the caller assigns or uses the result.
   */
  @SuppressWarnings("unchecked")
  default <T extends CqnValue> T as(Class<T> cqnType) {
    return (T) this;
  }

}
