/*
 * Lists the built-in scalar types of the model, each with its qualified model name, and maps such
 * a name back to its constant.
 */
package com.sap.cds.reflect;

public enum CdsBaseType {
	UUID("cds.UUID"), BOOLEAN("cds.Boolean"), UINT8("cds.UInt8"), INT16("cds.Int16"), INT32("cds.Int32"),
	INTEGER("cds.Integer"), INT64("cds.Int64"), INTEGER64("cds.Integer64"), DECIMAL("cds.Decimal"),
	DOUBLE("cds.Double"), DATE("cds.Date"), TIME("cds.Time"), DATETIME("cds.DateTime"),
	TIMESTAMP("cds.Timestamp"), STRING("cds.String"), LARGE_STRING("cds.LargeString"), BINARY("cds.Binary"),
	LARGE_BINARY("cds.LargeBinary"), VECTOR("cds.Vector");

	private final String cdsName;

	CdsBaseType(String cdsName) {
		this.cdsName = cdsName;
	}

	public String cdsName() {
		return cdsName;
	}

	/**
	 * The base type of the given model name, e.g. cds.String; throws for a name that is none.
	 */
	public static CdsBaseType cdsType(String cdsName) {
		// Scans the constants in declaration order with an exact, case-sensitive match. A name
		// such as cds.string, or null, matches nothing and reaches the exception.
		for (CdsBaseType type : values()) {
			if (type.cdsName.equals(cdsName)) {
				return type;
			}
		}
		throw new IllegalArgumentException("No CDS base type " + cdsName);
	}
}
