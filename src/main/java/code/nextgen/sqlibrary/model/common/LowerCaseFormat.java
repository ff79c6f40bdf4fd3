/*
 * Lower-cases strings both when storing and when loading, so values end up lower case on both
 * sides. Null passes through as null. toLowerCase uses the default locale.
 */
package code.nextgen.sqlibrary.model.common;

import code.nextgen.sqlibrary.model.utils.FieldFormat;

public class LowerCaseFormat extends FieldFormat<String, String> {

	public LowerCaseFormat() {
		super(String.class, String.class);
	}

	@Override
	public String toModel(String dbValue) {
		if(dbValue == null) {
			return null;
		}
		return dbValue.toLowerCase();
	}

	@Override
	public String fromModel(String modelValue) {
		if(modelValue == null) {
			return null;
		}
		return modelValue.toLowerCase();
	}
	
}
