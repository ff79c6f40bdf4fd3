/*
 * Base for two-way converters between database type D and model type M. ModelField calls the
 * Object-typed wrappers, which cast through the stored Class objects, so a mismatched value fails
 * with ClassCastException before conversion. A null value passes through the cast unchanged.
 */
package code.nextgen.sqlibrary.model.utils;

public abstract class FieldFormat<D, M> {
	
	private final Class<D> databaseType;
	private final Class<M> modelType;
	
	public FieldFormat(Class<D> databaseType, Class<M> modelType) {
		this.databaseType = databaseType;
		this.modelType = modelType;
	}
	
	public abstract M toModel(D dbValue);
	
	public abstract D fromModel(M modelValue);
	
	//Extra Methods to ensure Type Correctness
	public Object databaseValueToModel(Object dbValue) throws ClassCastException {
		return this.toModel(this.databaseType.cast(dbValue));
	}

	public Object databaseValueFromModel(Object modelValue) throws ClassCastException {
		return this.fromModel(this.modelType.cast(modelValue));
	}
	
	public Class<?> getDatabaseTypeClass() {
		return this.databaseType;
	}
	
	public Class<?> getModelTypeClasss() {
		return this.modelType;
	}
}
