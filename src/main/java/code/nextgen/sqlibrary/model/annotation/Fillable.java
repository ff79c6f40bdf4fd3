/*
 * Marks a field for ModelField, carrying its sort position, alias, column and table overrides, and
 * a format class. An empty override falls back to the field name or the factory's table.
 */
package code.nextgen.sqlibrary.model.annotation;

import code.nextgen.sqlibrary.model.utils.FieldFormat;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Fillable {
	
	public int sortingIndex() default 0;
	
	public String as() default "";

	public String column() default "";
	public String table() default "";
	
	public Class<? extends FieldFormat<?, ?>> formatField() default NullFormat.class;
	
	/**
	 * NullFormat is abstract, so it cannot be created, and ModelField only compares against it and
	 * never instantiates it.
	 */
	public abstract class NullFormat extends FieldFormat<Object, Object> {
		public NullFormat() {
			super(Object.class, Object.class);
		}
	}
	
}
