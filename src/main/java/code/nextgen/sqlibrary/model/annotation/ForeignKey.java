/*
 * Declares a foreign-key constraint that points to a table and key, and ModelField passes it to
 * the database's formatForeignKey. The constants are SQL referential actions intended for onDelete
 * and onUpdate, which default to empty.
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
public @interface ForeignKey {
	
	public static final String RESTRICT = "RESTRICT";
	public static final String CASCADE = "CASCADE";
	public static final String SET_NULL = "SET NULL";
	public static final String NO_ACTION = "NO ACTION";
	
	public String name() default "";
	
	public String table();
	public String key();
	
	public String onDelete() default "";
	public String onUpdate() default "";
	
}
