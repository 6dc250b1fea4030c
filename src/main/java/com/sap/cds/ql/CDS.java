/*
 * Enum singleton that loads the query builder once; the parser and creation support derive from
 * it.
 */
package com.sap.cds.ql;

import com.sap.cds.Cds4jServiceLoader;

enum CDS {
	QL;

	CqnBuilder builder = Cds4jServiceLoader.load(CqnBuilder.class);
	CqnParser parser = builder.parse();
	CqnBuilder.QueryBuilderSupport create = builder.support();
}
