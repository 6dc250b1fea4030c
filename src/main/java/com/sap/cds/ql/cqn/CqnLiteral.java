package com.sap.cds.ql.cqn;

/**
 * Represents a literal in a CQL query.
 *
 * @param <T> the type of the underlying value.
 */
public interface CqnLiteral<T> extends CqnValue {

  /**
   * Returns the value of this literal.
   *
   * @return the value.
   */
  T value();


  /**
   * Replaces the throwing CqnValue default, since every literal is a CqnLiteral.
   */
  @Override
  default CqnLiteral<?> asLiteral() {
    return this;
  }

  @Override
  default boolean isLiteral() {
    return true;
  }

  /**
   * All kind flags default to false. Each literal subtype sets exactly the one that matches it.
   */
  default boolean isBoolean() {
    return false;
  }

  default boolean isNumeric() {
    return false;
  }

  default boolean isString() {
    return false;
  }

  default boolean isTemporal() {
    return false;
  }


  /**
   * These go through the unchecked as(), so a literal of the wrong kind does not throw here. Any
   * failure comes later, where the result is used.
   */
  default CqnBooleanLiteral asBoolean() {
    return as(CqnBooleanLiteral.class);
  }

  default CqnStringLiteral asString() {
    return as(CqnStringLiteral.class);
  }

  default CqnNumericLiteral<?> asNumber() {
    return as(CqnNumericLiteral.class);
  }

  default CqnTemporalLiteral<?> asTemporal() {
    return as(CqnTemporalLiteral.class);
  }

}
