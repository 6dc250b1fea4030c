package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnSelectListItem;
import com.sap.cds.ql.cqn.CqnValue;

import java.util.List;

/**
 * An operand for supported predicates in a where clause or having condition.
 *
 * @param <T> the supported value types to create predicates
 */
public interface Value<T> extends CqnValue, Orderable, SelectableValue {

	/**
	 * Creates an additive expression with this value
	 *
	 * @param value to be added
	 *
	 * @return an additive expression
	 */
	Value<T> plus(T value);

	/**
	 * Creates an additive expression with this value
	 *
	 * @param value to be added
	 *
	 * @return an additive expression
	 */
	Value<T> plus(Value<T> value);

	/**
	 * Creates a subtractive expression with this value
	 *
	 * @param value to be subtracted
	 *
	 * @return a subtractive expression
	 */
	Value<T> minus(T value);

	/**
	 * Creates a subtractive expression with this value
	 *
	 * @param value to be subtracted
	 *
	 * @return a subtractive expression
	 */
	Value<T> minus(Value<T> value);

	/**
	 * Creates a multiplicative expression with this value
	 *
	 * @param value to be multiplied with
	 *
	 * @return a multiplicative expression
	 */
	Value<T> times(T value);

	/**
	 * Creates a multiplicative expression with this value
	 *
	 * @param value to be multiplied with
	 *
	 * @return a multiplicative expression
	 */
	Value<T> times(Value<T> value);

	/**
	 * Creates a division expression with this value
	 *
	 * @param value to be divided with
	 *
	 * @return a division expression
	 */
	Value<T> dividedBy(T value);

	/**
	 * Creates a division expression with this value
	 *
	 * @param value to be divided with
	 *
	 * @return a division expression
	 */
	Value<T> dividedBy(Value<T> value);

	/**
	 * Creates a sub string expression
	 *
	 * @param offset start of sub string
	 * @param count end of sub string
	 *
	 * @return a substring value
	 */
	public Value<String> substring(final Value<Integer> offset, final Value<Integer> count);

	/**
	 * Creates a sub string expression
	 *
	 * @param offset start of sub string
	 * @param count end of sub string
	 *
	 * @return a substring value
	 */
	public Value<String> substring(final int offset, final int count);

	/**
	 * Creates a sub string expression
	 *
	 * @param offset start of sub string
	 *
	 * @return a substring value
	 */
	public Value<String> substring(final Value<Integer> offset);

	/**
	 * Creates a sub string expression
	 *
	 * @param offset start of sub string
	 *
	 * @return a substring value
	 */
	public Value<String> substring(final int offset);

	/**
	 * Creates a value representing the upper case representation of a string
	 *
	 * @return a value representing the upper case representation of a string
	 */
	Value<String> toUpper();

	/**
	 * Creates a value representing the lower case representation of a string
	 *
	 * @return a value representing the lower case representation of a string
	 */
	Value<String> toLower();

	/**
	 * Creates a predicate to determine if the value is null
	 *
	 * @return a predicate to determine if the value is null
	 */
	Predicate isNull();

	/**
	 * Creates a predicate to determine if the value is not null
	 *
	 * @return a predicate to determine if the value is not null
	 */
	Predicate isNotNull();

	/**
	 * Creates a predicate of this value being equal to a given value
	 *
	 * @param value to be checked for equality
	 *
	 * @return predicate to check if one value is equal to the other
	 */
	Predicate eq(T value);

	/**
	 * Creates a predicate of this value being equal to another value
	 *
	 * @param value to be checked for equality
	 *
	 * @return predicate to check if one value is equal to the other
	 */
	Predicate eq(Value<T> value);

	/**
	 * Creates a predicate of this value being different than a given value
	 *
	 * @param value to be checked for inequality
	 *
	 * @return predicate to check if one value is different than the other
	 */
	Predicate ne(T value);

	/**
	 * Creates a predicate of this value being different to another value
	 *
	 * @param value to be checked for inequality
	 *
	 * @return predicate to check if one value is different to the other
	 */
	Predicate ne(Value<T> value);

	/**
	 * Creates a predicate of this value being greater than a given value
	 *
	 * @param value value to compare for
	 *
	 * @return predicate to check if one value is greater than the other
	 */
	Predicate gt(T value);

	/**
	 * Creates a predicate of this value being greater than another value
	 *
	 * @param value value to compare with
	 *
	 * @return predicate to check if one value is greater than the other
	 */
	Predicate gt(Value<T> value);

	/**
	 * Creates a predicate of this value being greater than or equal to a given value
	 *
	 * @param value value to compare for
	 *
	 * @return predicate to check if one value is greater than or equal to the other
	 */
	Predicate ge(T value);

	/**
	 * Creates a predicate of this value being greater than or equal to another value
	 *
	 * @param value value to compare with
	 *
	 * @return predicate to check if one value is greater than or equal to the other
	 */
	Predicate ge(Value<T> value);

	/**
	 * Creates a predicate of this value being less than a given value
	 *
	 * @param value value to compare for
	 *
	 * @return predicate to check if one value is less than the other
	 */
	Predicate lt(T value);

	/**
	 * Creates a predicate of this value being less than another value
	 *
	 * @param value value to compare with
	 *
	 * @return predicate to check if one value is less than the other
	 */
	Predicate lt(Value<T> value);

	/**
	 * Creates a predicate of this value being less than or equal to a given value
	 *
	 * @param value value to compare for
	 *
	 * @return predicate to check if one value is less than or equal to the other
	 */
	Predicate le(T value);

	/**
	 * Creates a predicate of this value being less than or equal to another value
	 *
	 * @param value value to compare with
	 *
	 * @return predicate to check if one value is less than or equal to the other
	 */
	Predicate le(Value<T> value);

	/**
	 * Creates a range predicate based on given lowerbound and upperbound values
	 *
	 * @param lower lower bound
	 * @param upper upper bound
	 *
	 * @return range predicate to determine if a value is withing a given range
	 */
	Predicate between(T lower, T upper);

	/**
	 * Creates a range predicate based on given lowerbound and upperbound values
	 *
	 * @param lower lower bound
	 * @param upper upper bound
	 *
	 * @return range predicate to determine if a value is withing a given range
	 */
	Predicate between(Value<T> lower, T upper);

	/**
	 * Creates a range predicate based on given lowerbound and upperbound values
	 *
	 * @param lower lower bound
	 * @param upper upper bound
	 *
	 * @return range predicate to determine if a value is withing a given range
	 */
	Predicate between(T lower, Value<T> upper);

	/**
	 * Creates a range predicate based on given lowerbound and upperbound values
	 *
	 * @param lower lower bound
	 * @param upper upper bound
	 *
	 * @return range predicate to determine if a value is withing a given range
	 */
	Predicate between(Value<T> lower, Value<T> upper);

	/**
	 * Creates a set containment predicate for given values
	 *
	 * @param values
	 *            to check for containment
	 *
	 * @return predicate to check the inclusion of given values in a set
	 */
	Predicate in(@SuppressWarnings("unchecked") T... values);

	/**
	 * Creates a set containment predicate for given values
	 *
	 * @param values
	 *            to check for containment
	 *
	 * @return predicate to check the inclusion of given values in a set
	 */
	Predicate in(List<? extends T> values);

	/**
	 * Creates a set containment predicate for given values
	 *
	 * @param values
	 *            to check for containment
	 *
	 * @return predicate to check the inclusion of given values in a set
	 */
	Predicate in(@SuppressWarnings("unchecked") Value<T>... values);

	/**
	 * Creates a set containment predicate for given values
	 *
	 * @param values
	 *            to check for containment
	 *
	 * @return predicate to check the inclusion of given values in a set
	 */
	Predicate in(Iterable<Value<? extends T>> values);

	/**
	 * Creates a predicate based on given plain
	 *
	 * @param predicate
	 *            parts from which the plain predicate is built
	 *
	 * @return predicate to process the given plain predicate
	 */
	Predicate plain(Object... predicate);

	/**
	 * Creates a predicate using given function.
	 *
	 * @param name of the function
	 * @param args of the function
	 *
	 * @return the function predicate
	 */
	Predicate func(final String name, final Value<?>... args);

	/**
	 * Creates a predicate of this string value contains the given character sequence
	 *
	 * @param value value to compare for
	 *
	 * @return predicate to check if string value contains the given character sequence
	 */
	Predicate contains(String value);

	/**
	 * Creates a predicate of this string value contains the given character sequence
	 *
	 * @param value value to compare with
	 *
	 * @return predicate to check if string value contains the given character sequence
	 */
	Predicate contains(Value<String> value);

	/**
	 * Creates a predicate of this string value begins with the given string
	 *
	 * @param prefix prefix to check for
	 *
	 * @return predicate to check if string value begins with the given string
	 */
	Predicate startsWith(String prefix);

	/**
	 * Creates a predicate of this string value begins with the given string
	 *
	 * @param prefix prefix to check for
	 *
	 * @return predicate to check if string value begins with the given string
	 */
	Predicate startsWith(final Value<String> prefix);

	/**
	 * Creates a predicate of this string value ends with the given string
	 *
	 * @param suffix suffix to check for
	 *
	 * @return predicate to check if string value ends with the given string
	 */
	Predicate endsWith(String suffix);

	/**
	 * Creates a predicate of this string value ends with the given string
	 *
	 * @param suffix suffix to check for
	 *
	 * @return predicate to check if string value ends with the given string
	 */
	Predicate endsWith(final Value<String> suffix);

	/**
	 * Specifies alias for this value
	 * @param alias value alias
	 * @return CQN select list item representing this alias
	 */
	@Override
	CqnSelectListItem as(String alias);

	/**
	 * Converts this {@link Value} to a {@link Value} of the given type.
	 *
	 * @param <U>
	 *            the return type of value
	 *
	 * @param type
	 *            the type to which this {@link Value} should be converted
	 *
	 * @return the new {@link Value}
	 */
	<U> Value<U> cast(Class<U> type);

}
