package com.sap.cds;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.cqn.Path;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsStructuredType;
import com.sap.cds.reflect.CdsType;

import java.util.Map;

@Beta
public interface CdsDataProcessor {

	enum Mode {
		DECLARED, CONTAINS, NOT_NULL, NULL
	}

	/**
	 * Resolved once, when the interface is initialized; every create call shares this factory.
	 */
	Factory factory = Cds4jServiceLoader.load(Factory.class);

	/**
	 * Generic marker value needed for {@link Generator}s as well as {@link Converter}s to detect whether a value is
	 * absent from a given input map, as opposed to a value being explicitly set to <code>null</code>.
	 */
	Object ABSENT = new Object();

	/**
	 * Returns a new processor each time, with no converters, generators or validators registered
	 * yet.
	 */
	static CdsDataProcessor create() {
		return factory.create();
	}

	CdsDataProcessor addConverter(Filter filter, Converter converter);

	/**
	 * Adds a {@link Generator}.
	 *
	 * @param filter the filter selecting the elements the generator is applied to.
	 * @param generator the generator to run.
	 */
	CdsDataProcessor addGenerator(Filter filter, Generator generator);

	/**
	 * Uses Mode.CONTAINS, so this is the same as passing that mode to the three-argument overload.
	 */
	default CdsDataProcessor addValidator(Filter filter, Validator validator) {
		return addValidator(filter, validator, Mode.CONTAINS);
	}

	/**
	 * Adds a {@link Validator} that is applied according to the given mode.
	 *
	 * @see Mode
	 */
	CdsDataProcessor addValidator(Filter filter, Validator validator, Mode mode);

	/**
	 * Processes the given data map to conform to the given entity with the behavior configured for this
	 * {@link CdsDataProcessor} instance.
	 */
	void process(Map<String, Object> data, CdsStructuredType type);

	/**
	 * Processes the given list of data maps to conform to the given structured type with the behavior configured for
	 * this {@link CdsDataProcessor} instance.
	 * <p>
	 * Note: the type must be the same for all data - that is, it is not possible to use a list as input into the
	 * data processor that contains e.g. a mix of <code>Books</code> and <code>Authors</code>.
	 */
	void process(Iterable<? extends Map<String, Object>> data, CdsStructuredType type);

	/**
	 * Uses the result's own row type, so the rows are processed as one structured type.
	 */
	default void process(Result result) {
		process(result, result.rowType());
	}

	@Beta
	@FunctionalInterface
	interface Filter {

		boolean test(Path input, CdsElement element, CdsType type);

		/**
		 * Tests the element against its declared type; the three-argument form allows a different
		 * type to be passed.
		 */
		default boolean test(Path input, CdsElement element) {
			return test(input, element, element.getType());
		}

	}

	@Beta
	@FunctionalInterface
	interface Converter {

		/**
		 * A converter returns this sentinel to drop the entry; it is matched by identity, so it
		 * must never be used as a real value.
		 */
		Object REMOVE = new Object();

		/**
		 * @param input this path in the data input entry that can be used by implementers to determine context
		 * @param element the current element converter is called for
		 * @param inputValue the value of the current element as contained in the input map
		 * @return the converted value - or {@link #REMOVE} in order to drop the current entry in the resulting map
		 */
		Object convert(Path input, CdsElement element, Object inputValue);

	}

	@FunctionalInterface
	@Beta
	interface Generator {

		/**
		 * @param input this path in the data input entry that can be used by implementers to determine context
		 * @param element the current element generator is called for
		 * @param onInsert <code>true</code> if data is for an <code>insert</code>, and <code>false</code> for an
		 *            <code>update</code> or <code>upsert</code> statement
		 * @return the value to set or {@link CdsDataProcessor#ABSENT} if no value should be set
		 */
		Object generate(Path input, CdsElement element, boolean onInsert);

	}

	@Beta
	@FunctionalInterface
	interface Validator {

		/**
		 * @param input this path in the data input entry that can be used by implementers to determine context
		 * @param element the current element validator is called for
		 * @param inputValue the value of the current element as contained in the input map
		 */
		void validate(Path input, CdsElement element, Object inputValue);

	}

	interface Factory {
		CdsDataProcessor create();
	}
}
