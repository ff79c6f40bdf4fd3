package code.nextgen.sqlibrary.database.utils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.Converter;

/**
 * A Object which is used to temporarily store database data when querying from a {@link ResultMap}.
 * 
 * <p>
 * Field labels are what these values can be accessed by, and are used to prevent collision of names in tables or
 * databases.
 * Fields can optionally be retrieved using their original column indices on the {@link ResultMap}.
 */
public class Result {
	/** A ConvertUtilsBean instance for mapping database values to java types */
	private static final ConvertUtilsBean CONVERTER = new ConvertUtilsBean();

	static {
		// UUIDs are stored as text, so a UUID is read from the value's string form.
		CONVERTER.register(new Converter() {
			@Override
			public <T> T convert(Class<T> type, Object value) {
				return type.cast(UUID.fromString(value.toString()));
			}
		}, UUID.class);
	}

	// ----------- INSTANCE -----------

	/** A list of fetched data from the database */
	private final List<Object> data;
	/** Meta data about the specific columns and fields that the data is associated with */
	private final ResultMapMetaData meta;

	/**
	 * Creates a Result Object from an amount of fetched data.
	 * 
	 * @param data - the fetched data from the database
	 * @param meta - meta data about the fields that the data represents in the database
	 */
	public Result(List<Object> data, ResultMapMetaData meta) {
		// The list is kept by reference. Position i - 1 holds column i, matching the 1-based
		// indices used by get(int, Class).
		this.data = data;
		this.meta = meta;
	}

	/** Returns the Meta Data for the fields that this Result represents */
	public ResultMapMetaData getMeta() {
		return this.meta;
	}

	/** Gets a String from the specified label. */
	public String getString(String label) {
		return get(label, String.class);
	}

	/** Gets a String from the specified data index. */
	public String getString(int column) {
		return get(column, String.class);
	}

	/** Gets a Boolean from the specified label. */
	public Boolean getBoolean(String label) {
		return get(label, Boolean.class);
	}

	/** Gets a Boolean from the specified data index. */
	public Boolean getBoolean(int column) {
		return get(column, Boolean.class);
	}

	/** Gets a Byte from the specified label. */
	public Byte getByte(String label) {
		return get(label, Byte.class);
	}

	/** Gets a Byte from the specified data index. */
	public Byte getByte(int column) {
		return get(column, Byte.class);
	}

	/** Gets a Short from the specified label. */
	public Short getShort(String label) {
		return get(label, Short.class);
	}

	/** Gets a Short from the specified data index. */
	public Short getShort(int column) {
		return get(column, Short.class);
	}

	/** Gets a Integer from the specified label. */
	public Integer getInt(String label) {
		return get(label, Integer.class);
	}

	/** Gets a Integer from the specified data index. */
	public Integer getInt(int column) {
		return get(column, Integer.class);
	}

	/** Gets a Long from the specified label. */
	public Long getLong(String label) {
		return get(label, Long.class);
	}

	/** Gets a Long from the specified data index. */
	public Long getLong(int column) {
		return get(column, Long.class);
	}

	/** Gets a Float from the specified label. */
	public Float getFloat(String label) {
		return get(label, Float.class);
	}

	/** Gets a Float from the specified data index. */
	public Float getFloat(int column) {
		return get(column, Float.class);
	}

	/** Gets a UUID from the specified label. */
	public UUID getUUID(String label) {
		return get(label, UUID.class);
	}

	/** Gets a UUID from the specified data index. */
	public UUID getUUID(int column) {
		return get(column, UUID.class);
	}

	/** Gets a Double from the specified label. */
	public Double getDouble(String label) {
		return get(label, Double.class);
	}

	/** Gets a Double from the specified data index. */
	public Double getDouble(int column) {
		return get(column, Double.class);
	}

	/** Gets a Byte[] from the specified label. */
	public Byte[] getBytes(String label) {
		return get(label, Byte[].class);
	}

	/** Gets a Byte[] from the specified data index. */
	public Byte[] getBytes(int column) {
		return get(column, Byte[].class);
	}

	/** Gets a SQL Date from the specified label. */
	public Date getDate(String label) {
		return get(label, Date.class);
	}

	/** Gets a SQL Date from the specified data index. */
	public Date getDate(int column) {
		return get(column, Date.class);
	}

	/** Gets a SQL Time from the specified label. */
	public Time getTime(String label) {
		return get(label, Time.class);
	}

	/** Gets a SQL Time from the specified data index. */
	public Time getTime(int column) {
		return get(column, Time.class);
	}

	/** Gets a SQL Timestamp from the specified label. */
	public Timestamp getTimestamp(String label) {
		return get(label, Timestamp.class);
	}

	/** Gets a SQL Timestamp from the specified data index. */
	public Timestamp getTimestamp(int column) {
		return get(column, Timestamp.class);
	}

	/** Gets a Object from the specified label. */
	public Object get(String label) {
		return get(label, Object.class);
	}

	/** Gets a Object from the specified data index. */
	public Object get(int column) {
		return get(column, Object.class);
	}

	/** Gets a Object from the specified column name in this Result */
	public <T> T get(String label, Class<T> clazz) {
		// findIndex throws IllegalArgumentException for an unknown label, so a label getter
		// returns null only for a SQL NULL value, never for a missing column.
		return get(this.meta.findIndex(label), clazz);
	}

	/** Gets a Data from the specified database column index */
	public <T> T get(int column, Class<T> clazz) {
		// Indices are 1-based as in JDBC: column 1 reads data.get(0), and 0 or size + 1 throws.
		if(column >= 1 && column <= this.data.size()) {
			Object obj = this.data.get(column - 1);
			// A SQL NULL comes back as null for every requested type, before any conversion, so
			// the typed getters never return a default such as 0 or false.
			if(obj == null) return null;
			// A value already of the requested type is returned unchanged, and Object.class always
			// matches, so get(label) never converts. Any other value goes through the converter.
			// If the converted value is not of the requested type, the cast throws
			// ClassCastException.
			if(clazz.isInstance(obj)) return clazz.cast(obj);
			else return clazz.cast(CONVERTER.convert(obj, clazz));
		} else throw new IllegalArgumentException("Column Index out of bounds '" + column + "'.");
	}

}
