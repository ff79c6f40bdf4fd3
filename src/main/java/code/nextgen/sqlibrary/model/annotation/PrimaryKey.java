/*
 * Marks a field as a primary key. When schema() is false, ModelField leaves it out of the
 * constraints it builds for the table.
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
public @interface PrimaryKey {

	public String name() default "";
	
	public boolean schema() default true;
	
}
