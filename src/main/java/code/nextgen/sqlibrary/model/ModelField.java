/*
 * Wraps one reflected model field that carries a Fillable annotation, and converts its values
 * between model form and database form. The constructor reads the field's annotations, boxes
 * primitive types through WRAPPER_MAP and rejects fields without Fillable. It also creates the
 * optional FieldFormat. Column definitions and constraints are built through the factory's profile
 * and database. Values are read and written through Model.get and Model.set, and are formatted in
 * both directions unless the caller passes false.
 */
package code.nextgen.sqlibrary.model;

import code.nextgen.sqlibrary.database.DatabaseConnection;
import code.nextgen.sqlibrary.model.annotation.Fillable;
import code.nextgen.sqlibrary.model.annotation.ForeignKey;
import code.nextgen.sqlibrary.model.annotation.PrimaryKey;
import code.nextgen.sqlibrary.model.annotation.Schema;
import code.nextgen.sqlibrary.model.annotation.UniqueKey;
import code.nextgen.sqlibrary.model.utils.FieldFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelField {
	
	/**
	 * Orders fields by Fillable.sortingIndex, lowest first. Equal indexes compare as 0, so a
	 * stable sort such as Collections.sort keeps their input order.
	 */
	public static class ModelFieldComparator implements Comparator<ModelField> {

		/**
		 * The comparator holds no state, so every caller can share this one instance.
		 */
		private static final ModelFieldComparator COMPARATOR = new ModelFieldComparator();
		
		@Override
		public int compare(ModelField o1, ModelField o2) {
			return Integer.valueOf(o1.fillable.sortingIndex()).compareTo(Integer.valueOf(o2.fillable.sortingIndex()));
		}
		
		public static ModelFieldComparator getComparator() {
			return COMPARATOR;
		}
		
	}
	
	/**
	 * Built once when the class loads, and read only by the constructor to box primitive field
	 * types.
	 */
	private static final Map<Class<?>, Class<?>> WRAPPER_MAP = getPrimitiveMap();
	
	private final ModelFactory<?> factory;
	
	private final Class<?> type;
	private final Field field;
	private final Fillable fillable;
	private final Schema schema;
	private final PrimaryKey primaryKey;
	private final ForeignKey foreignKey;
	private final UniqueKey uniqueKey;
	private final FieldFormat<?, ?> format;

	/**
	 * All annotations are read before the Fillable check, so a missing Fillable still fails with
	 * IllegalArgumentException. The format class is created by newInstance, so it needs an
	 * accessible no-argument constructor, and its failures propagate as the declared exceptions.
	 */
	public ModelField(Field field, ModelFactory<?> factory) throws InstantiationException, IllegalAccessException {
		this.factory = factory;
		this.field = field;

		this.fillable = field.getAnnotation(Fillable.class);
		this.schema = field.getAnnotation(Schema.class);
		this.primaryKey = field.getAnnotation(PrimaryKey.class);
		this.foreignKey = field.getAnnotation(ForeignKey.class);
		this.uniqueKey = field.getAnnotation(UniqueKey.class);
		
		// A primitive field gets its wrapper type, for example int becomes Integer.class, so
		// getWrapperType never returns a primitive.
		if(this.field.getType().isPrimitive()) {
			this.type = WRAPPER_MAP.get(this.field.getType());
		} else {
			this.type = this.field.getType();			
		}
		
		if(this.fillable == null) {
			throw new IllegalArgumentException("Specified Field does not contain a Fillable Attirbute");
		}
		
		// NullFormat is the annotation's default marker. Matching it leaves format null, which
		// getValue, setValue and getWrapperOrFormatDatabaseType all check for.
		if(this.fillable.formatField() != Fillable.NullFormat.class) {
			this.format = this.fillable.formatField().newInstance();
		} else {
			this.format = null;
		}
	}

	public Field getField() {
		return field;
	}

	public Schema getSchema() {
		return schema;
	}

	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	public ForeignKey getForeignKey() {
		return foreignKey;
	}
	
	public UniqueKey getUniqueKey() {
		return uniqueKey;
	}

	/**
	 * Builds a column definition as the wrapped column name, a space, then the raw attributes. For
	 * example, column "id" with attributes "INT NOT NULL" gives wrapField("id") + " INT NOT NULL".
	 * It returns null when the field has no Schema annotation.
	 */
	public String getBuildSchema() {
		String name = field.getName();
		
		if(!this.fillable.column().isEmpty()) {
			name = fillable.column();
		}
		
		if(this.schema == null) {
			return null;
		}
		
		return factory.getProfile().wrapField(name) + " " + this.schema.attributes();
	}
	
	/**
	 * Constraints are added in the order primary, foreign, unique, and the list is empty when none
	 * apply. A primary key with schema() false is skipped.
	 */
	public List<String> getSchemaConstraints() {
		List<String> constraints = new ArrayList<String>();
		
		DatabaseConnection database = factory.getDatabase();
		
		if(this.primaryKey != null) {
			if(this.primaryKey.schema()) {
				constraints.add(database.formatPrimaryKey(this.primaryKey, getColumn()));
			}
		}
		
		if(this.foreignKey != null) {
			constraints.add(database.formatForeignKey(this.foreignKey, getColumn()));
		}
		
		if(this.uniqueKey != null) {
			constraints.add(database.formatUniqueKey(this.uniqueKey, getColumn()));
		}
		
		return constraints;
	}
	
	public String getTable() {
		if(this.fillable.table().isEmpty()) {
			return factory.getTable();
		}
		return this.fillable.table();
	}
	
	public String getColumn() {
		if(this.fillable.column().isEmpty()) {
			return this.field.getName();
		}
		return this.fillable.column();
	}
	
	public String getColumnAs() {
		if(this.fillable.as().isEmpty()) {
			return null;
		}
		return this.fillable.as();
	}
	
	/**
	 * Returns the alias when one is set, otherwise table and column. For example, with no alias,
	 * table "users" and column "name", it returns "users.name".
	 */
	public String getAsOrTableAndColumn() {
		String as = this.getColumnAs();
		
		if(as == null) {
			return getTableAndColumn();
		} else {
			return as;
		}
	}
	
	public String getTableAndColumn() {
		return getTable() + "." + getColumn();
	} 
	
	public Object getValue(Model model) throws IllegalArgumentException, IllegalAccessException {
		return getValue(model, true);
	}
	
	/**
	 * Converts the raw field value to database form. A value that does not match the format's
	 * model type throws ClassCastException. Passing false returns the raw value.
	 */
	public Object getValue(Model model, boolean formatValue) throws IllegalArgumentException, IllegalAccessException {
		Object value = Model.get(this.field, model);
		
		if(formatValue && this.format != null) {
			value = this.format.databaseValueFromModel(value);
		}
		
		return value;
	}
	
	public void setValue(Model model, Object value) throws IllegalArgumentException, IllegalAccessException {
		setValue(model, value, true);
	}
	
	/**
	 * Converts a database value into model form before assigning it. Passing false assigns the
	 * value unchanged.
	 */
	public void setValue(Model model, Object value, boolean formatValue) throws IllegalArgumentException, IllegalAccessException {
		if(formatValue && this.format != null) {
			value = this.format.databaseValueToModel(value);
		}
		Model.set(this.field, model, value);
	}
	
	/**
	 * Gives the type to expect from the database. A UUID field using UUIDFormat yields
	 * String.class, and an unformatted int field yields Integer.class.
	 */
	public Class<?> getWrapperOrFormatDatabaseType() {
		if(this.format != null) {
			return this.format.getDatabaseTypeClass();
		} else {
			return this.type;
		}
	}
	
	public Class<?> getWrapperType() {
		return this.type;
	}
	
	//Maps each primitive type to its wrapper class
	private static Map<Class<?>, Class<?>> getPrimitiveMap() {
		Map<Class<?>, Class<?>> primitiveMap = new HashMap<Class<?>, Class<?>>();
		primitiveMap.put(boolean.class, Boolean.class);
		primitiveMap.put(byte.class, Byte.class);
		primitiveMap.put(char.class, Character.class);
		primitiveMap.put(double.class, Double.class);
		primitiveMap.put(float.class, Float.class);
		primitiveMap.put(int.class, Integer.class);
		primitiveMap.put(long.class, Long.class);
		primitiveMap.put(short.class, Short.class);
		primitiveMap.put(void.class, Void.class);
		return primitiveMap;
	}
}
