/*
 * Declares the select, insert, upsert, update and delete operations of a data store, each
 * returning a Result, plus a session context that is read and set on the store. Several overloads
 * are defaults that delegate: update and delete without parameters pass an empty map, and
 * deleteAll issues one unfiltered delete per entity.
 */
package com.sap.cds;

import com.google.common.annotations.Beta;
import com.sap.cds.ql.Delete;
import com.sap.cds.ql.cqn.CqnDelete;
import com.sap.cds.ql.cqn.CqnInsert;
import com.sap.cds.ql.cqn.CqnSelect;
import com.sap.cds.ql.cqn.CqnUpdate;
import com.sap.cds.ql.cqn.CqnUpsert;
import com.sap.cds.reflect.CdsEntity;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Represents a store of data and the ability to perform CRUD operations upon it.
 */
public interface CdsDataStore {

	Result execute(CqnSelect select, Object... args);

	Result execute(CqnSelect select, Map<String, Object> data);

	@Beta
	default Result execute(CqnSelect select, Iterable<Map<String, Object>> data) {
		// A batch size of 100 is passed on; callers needing another size use the three-argument
		// overload.
		return execute(select, data, 100);
	}

	@Beta
	Result execute(CqnSelect select, Iterable<Map<String, Object>> data, int batchSize);

	Result execute(CqnInsert insert);

	Result execute(CqnUpsert upsert);

	default Result execute(CqnUpdate update) {
		return execute(update, Collections.emptyMap());
	}

	Result execute(CqnUpdate update, Object... args);

	Result execute(CqnUpdate update, Map<String, Object> data);

	Result execute(CqnUpdate update, Iterable<Map<String, Object>> data);

	default Result execute(CqnDelete delete) {
		return execute(delete, Collections.emptyMap());
	}

	Result execute(CqnDelete delete, Object... args);

	Result execute(CqnDelete delete, Map<String, Object> data);

	Result execute(CqnDelete delete, Iterable<Map<String, Object>> data);

	SessionContext getSessionContext();

	void setSessionContext(SessionContext sessionContext);

	@Beta
	default void deleteAll(Stream<CdsEntity> entities) {
		// Each entity becomes a Delete.from statement that is executed at once, in stream order,
		// which consumes the stream.
		entities.map(Delete::from).forEach(this::execute);
	}

}
