package com.sap.cds.ql.impl;

import com.sap.cds.ql.CqnParser;
import com.sap.cds.ql.Delete;
import com.sap.cds.ql.Insert;
import com.sap.cds.ql.Select;
import com.sap.cds.ql.StructuredType;
import com.sap.cds.ql.Update;
import com.sap.cds.ql.Upsert;
import com.sap.cds.ql.cqn.CqnStatement;
import com.sap.cds.reflect.CdsModel;

/** Reads statements in the notation of CQN.md. */
final class Parser implements CqnParser {

	@Override
	public Select<StructuredType<?>> select(String cqnSelect) {
		throw new UnsupportedOperationException("parsing");
	}

	@Override
	public Insert insert(CdsModel model, String cqnInsert) {
		throw new UnsupportedOperationException("parsing");
	}

	@Override
	public Upsert upsert(CdsModel model, String cqnUpsert) {
		throw new UnsupportedOperationException("parsing");
	}

	@Override
	public Upsert upsert(String cqnUpsert) {
		throw new UnsupportedOperationException("parsing");
	}

	@Override
	public Update<StructuredType<?>> update(CdsModel model, String cqnUpdate) {
		throw new UnsupportedOperationException("parsing");
	}

	@Override
	public Update<StructuredType<?>> update(String cqnUpdate) {
		throw new UnsupportedOperationException("parsing");
	}

	@Override
	public Delete<StructuredType<?>> delete(String cqnDelete) {
		throw new UnsupportedOperationException("parsing");
	}

	@Override
	public CqnStatement statement(CdsModel model, String cqnStatement) {
		throw new UnsupportedOperationException("parsing");
	}
}
