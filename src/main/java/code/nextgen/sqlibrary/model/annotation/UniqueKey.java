/*
 * Marks a field for a unique constraint, which the database's formatUniqueKey builds from the
 * field's column. The name and references default to empty.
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
public @interface UniqueKey {
	
	public String name() default "";
	
	public String[] references() default {};
	
}
