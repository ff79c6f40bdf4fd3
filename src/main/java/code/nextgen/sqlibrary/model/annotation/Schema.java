/*
 * Holds the raw column-definition text that ModelField.getBuildSchema appends after the wrapped
 * column name. A field without it yields no column definition.
 */
package code.nextgen.sqlibrary.model.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Schema {

	public String attributes();
	
}
