/*
 * Declares parsing of CQN text into statement builders and is reached through instance(), which
 * reads CDS.QL.parser; insert always needs a CdsModel, while upsert and update also have forms
 * without one.
 */
package com.sap.cds.ql;

import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.reflect.CdsModel;

public interface CqnParser {

	static CqnParser instance() {
		return CDS.QL.parser;
	}

	Select<StructuredType<?>> select(String cqnSelect);

	Insert insert(CdsModel model, String cqnInsert);

	Upsert upsert(CdsModel model, String cqnUpsert);

	Upsert upsert(String cqnUpsert);

	Update<StructuredType<?>> update(CdsModel model, String cqnUpdate);

	Update<StructuredType<?>> update(String cqnUpdate);

	Delete<StructuredType<?>> delete(String cqnDelete);

	CqnStatement statement(CdsModel model, String cqnStatement);
}
