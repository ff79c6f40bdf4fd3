/*
 * Upper-cases strings both when storing and when loading, so values end up upper case on both
 * sides. Null passes through as null. toUpperCase uses the default locale.
 */
package code.nextgen.sqlibrary.model.common;

import code.nextgen.sqlibrary.model.utils.FieldFormat;

public class UpperCaseFormat extends FieldFormat<String, String> {

	public UpperCaseFormat() {
		super(String.class, String.class);
	}

	@Override
	public String toModel(String dbValue) {
		if(dbValue == null) {
			return null;
		}
		return dbValue.toUpperCase();
	}

	@Override
	public String fromModel(String modelValue) {
		if(modelValue == null) {
			return null;
		}
		return modelValue.toUpperCase();
	}

}
