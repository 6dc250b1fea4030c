package com.sap.cds.ql;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sets the CDS name of the annotated type, method or method parameter.
 */
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CdsName {

	/**
	 * Name of the annotated element.
	 * 
	 * @return the CDS name of the annotated element
	 */
	String value();

}
