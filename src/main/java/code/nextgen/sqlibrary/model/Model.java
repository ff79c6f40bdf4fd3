package code.nextgen.sqlibrary.model;

import code.nextgen.sqlibrary.database.utils.Result;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A representation of a row from a database table.
 * 
 * <p>This class should be extended to be usable. Its fields are described by the {@link ModelField}s of its
 * {@link ModelFactory}.
 */
public class Model {

	/**
	 * {@link Map} of original values that have been deserialized for this instance
	 */
	private final Map<ModelField, Object> originalValues = new HashMap<ModelField, Object>();

	/** Flag for if this {@link Model} instance exists in the database */
	private boolean existsInDatabase = false;

	/** The factory which produces this Model Instance */
	private final ModelFactory<Model> factory;

	/**
	 * Creates a new Model Instance.
	 * 
	 * @param factory - the factory which produces this instance
	 * @param result - the result that this instance will be loaded from
	 *            This value may be null, and this will keep the values at default or null.
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public Model(ModelFactory<Model> factory, Result result) throws IllegalArgumentException, IllegalAccessException, InstantiationException {
		this.factory = factory;
		// Subclass field initializers run after this constructor returns, so they would overwrite
		// any value this call assigns to those fields.
		this.updateFromResult(result);
	}

	/** Sets the values from a database result for this instance */
	public void updateFromResult(Result result) throws IllegalArgumentException, IllegalAccessException {

		// A null result marks the model as not stored and returns early. Field values and earlier
		// original values stay as they are.
		this.existsInDatabase = (result != null);

		if(!this.existsInDatabase) return;

		// Each field is looked up by getAsOrTableAndColumn. If a column is missing, findIndex
		// throws part-way through the loop, with existsInDatabase already true and only some
		// original values stored.
		originalValues.clear();

		// Table Fields
		for(ModelField field : this.factory.getFields()) {

			// Get data from Result
			Object value = result.get(field.getAsOrTableAndColumn(), field.getWrapperOrFormatDatabaseType());
			// Update models original value
			originalValues.put(field, value);
			// Update current field value
			field.setValue(this, value);
		}

	}

	/** Returns this Models {@link ModelFactory} */
	public ModelFactory<Model> getFactory() {
		return this.factory;
	}

	/** Method which retrieves the original database value for the specified field name */
	public <T> T getOriginalValue(String fieldName, Class<T> clazz) {
		// A stored null passes the cast. A value of another type throws ClassCastException.
		return clazz.cast(this.getOriginalValue(fieldName));
	}

	/** Method which retrieves the original database value for the specified field name */
	private Object getOriginalValue(String fieldName) {
		// The search is by Java field name, not column name. It is linear over the fields loaded
		// from the last Result.
		for(ModelField field : originalValues.keySet()) {
			if(field.getField().getName().equals(fieldName)) {
				return originalValues.get(field);
			}
		}
		// This is also thrown when no Result has been loaded, because the map is only filled by
		// updateFromResult.
		throw new IllegalArgumentException("Specified Field does not exist or has not been updated from Result.");
	}

	/** Sets the value of the specified field on the given Model instance */
	protected static void set(Field field, Model instance, Object value) throws IllegalArgumentException, IllegalAccessException {
		field.set(instance, value);
	}

	/** Retrieves an object from the specified field */
	protected static Object get(Field field, Model model) throws IllegalArgumentException, IllegalAccessException {
		return field.get(model);
	}

	/** Whether this Model instance exists in the database which it is associated with */
	public boolean existsInDatabase() {
		return this.existsInDatabase;
	}

}
