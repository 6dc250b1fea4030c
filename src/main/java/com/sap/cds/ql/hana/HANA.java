/*
 * Static entry point for building hierarchy functions. Every method delegates to one HanaSupport
 * implementation obtained through Cds4jServiceLoader. The entity and hierarchy overloads both pass
 * their argument as a Source to the same HanaSupport method.
 */
package com.sap.cds.ql.hana;

import com.google.common.annotations.Beta;
import com.sap.cds.Cds4jServiceLoader;
import com.sap.cds.ql.Source;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.cqn.CqnSelectListValue;

import java.util.List;

@Beta
public interface HANA {

	/**
	 * Interface fields are implicitly static and final, so the load runs once when HANA is
	 * initialized and every call shares the result.
	 */
	static final HanaSupport hana = Cds4jServiceLoader.load(HanaSupport.class);

	static Hierarchy hierarchy(Source<?> source) {
		return hana.hierarchy(source);
	}

	static HierarchySubset ancestors(Hierarchy hierarchy) {
		return hana.ancestors(hierarchy);
	}

	static HierarchySubset ancestors(StructuredType<?> entity) {
		return hana.ancestors(entity);
	}

	static HierarchySubset descendants(Hierarchy hierarchy) {
		return hana.descendants(hierarchy);
	}

	static HierarchySubset descendants(StructuredType<?> entity) {
		return hana.descendants(entity);
	}

	static HierarchyDescendantsAggregate descendantsAggregate(Hierarchy hierarchy, List<CqnSelectListValue> measures) {
		return hana.descendantsAggregate(hierarchy, measures);
	}

	static HierarchyDescendantsAggregate descendantsAggregate(StructuredType<?> entity,
			List<CqnSelectListValue> measures) {
		return hana.descendantsAggregate(entity, measures);
	}
}
