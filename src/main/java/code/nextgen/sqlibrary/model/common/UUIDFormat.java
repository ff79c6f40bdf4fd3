/*
 * Stores a UUID as its string form and parses it back when loading, and null stays null.
 * UUID.fromString throws IllegalArgumentException on a malformed string.
 */
package code.nextgen.sqlibrary.model.common;

import code.nextgen.sqlibrary.model.utils.FieldFormat;

import java.util.UUID;

public class UUIDFormat extends FieldFormat<String, UUID> {

	public UUIDFormat() {
		super(String.class, UUID.class);
	}

	@Override
	public UUID toModel(String dbValue) {
		if(dbValue == null) {
			return null;
		}
		return UUID.fromString(dbValue);
	}

	@Override
	public String fromModel(UUID modelValue) {
		if(modelValue == null) {
			return null;
		}
		return modelValue.toString();
	}

	
}
