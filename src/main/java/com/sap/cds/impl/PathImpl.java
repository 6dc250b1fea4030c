/*
 * One immutable link in the chain of positions built while data is processed, one per nested map.
 */
package com.sap.cds.impl;

import com.sap.cds.ql.cqn.Path;
import com.sap.cds.reflect.CdsElement;
import com.sap.cds.reflect.CdsStructuredType;

import java.util.Map;

record PathImpl(Path parent, CdsElement element, CdsStructuredType type, Map<String, Object> data) implements Path {
}
