package code.nextgen.sqlibrary.model.utils;

import code.nextgen.sqlibrary.database.DatabaseConnection;

/**
 * Holds one SQL condition as text. The text is set at construction and has no setter, so it does
 * not change afterwards.
 */
public class Condition {
	
	private String condition;
	
	public Condition(String condition) {
		this.condition = condition;
	}
	
	public String getCondition() {
		return condition;
	}
	
	public String toString() {
		return getCondition();
	}
	
	/**
	 * Keeps the text exactly as given, with no wrapping or escaping. The typed factories below
	 * apply both through a profile.
	 */
	public static Condition build(String condition) {
		return new Condition(condition);
	}

	
	public static Condition fieldEquals(String fieldName, Object value) {
		// The two-argument overloads use BlankWrappingProfile, and the DatabaseConnection
		// overloads use that connection's profile. The text itself is built only in the
		// SQLWrappingProfile overload.
		return fieldEquals(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} = {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldEquals(String fieldName, Object value, DatabaseConnection database) {
		return fieldEquals(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} = {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldEquals(String fieldName, Object value, SQLWrappingProfile profile) {
		// For example, field "age" and value 30 give wrapField("age") + " = " + escapeWrap(30). A
		// null value is not turned into IS NULL, so use fieldNull for that.
		return build(profile.wrapField(fieldName) + " = " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition fieldEqualOrLessThan(String fieldName, Object value) {
		return fieldEqualOrLessThan(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} <= {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldEqualOrLessThan(String fieldName, Object value, DatabaseConnection database) {
		return fieldEqualOrLessThan(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} <= {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldEqualOrLessThan(String fieldName, Object value, SQLWrappingProfile profile) {
		// Same shape as fieldEquals, only the operator differs. The value always goes through
		// escapeWrap.
		return build(profile.wrapField(fieldName) + " <= " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition fieldEqualOrGreatorThan(String fieldName, Object value) {
		return fieldEqualOrGreatorThan(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} >= {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldEqualOrGreatorThan(String fieldName, Object value, DatabaseConnection database) {
		return fieldEqualOrGreatorThan(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} >= {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldEqualOrGreatorThan(String fieldName, Object value, SQLWrappingProfile profile) {
		return build(profile.wrapField(fieldName) + " >= " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition notEqual(String fieldName, Object value) {
		return notEqual(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} != {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition notEqual(String fieldName, Object value, DatabaseConnection database) {
		return notEqual(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} != {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition notEqual(String fieldName, Object value, SQLWrappingProfile profile) {
		// This builds != and notEqualOther builds <>. Apart from the operator, the text is the
		// same.
		return build(profile.wrapField(fieldName) + " != " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition notEqualOther(String fieldName, Object value) {
		return notEqualOther(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} <> {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition notEqualOther(String fieldName, Object value, DatabaseConnection database) {
		return notEqualOther(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} <> {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition notEqualOther(String fieldName, Object value, SQLWrappingProfile profile) {
		return build(profile.wrapField(fieldName) + " <> " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition fieldLessThan(String fieldName, Object value) {
		return fieldLessThan(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} < {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldLessThan(String fieldName, Object value, DatabaseConnection database) {
		return fieldLessThan(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} < {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldLessThan(String fieldName, Object value, SQLWrappingProfile profile) {
		return build(profile.wrapField(fieldName) + " < " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition fieldGreaterThan(String fieldName, Object value) {
		return fieldGreaterThan(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} > {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldGreaterThan(String fieldName, Object value, DatabaseConnection database) {
		return fieldGreaterThan(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} > {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldGreaterThan(String fieldName, Object value, SQLWrappingProfile profile) {
		return build(profile.wrapField(fieldName) + " > " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition fieldNull(String fieldName) {
		return fieldNull(fieldName, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} IS NULL
	 * 
	 * @param fieldName The name of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldNull(String fieldName, DatabaseConnection database) {
		return fieldNull(fieldName, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} IS NULL
	 * 
	 * @param fieldName The name of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldNull(String fieldName, SQLWrappingProfile profile) {
		// There is no value, so only the field name passes through the profile.
		return build(profile.wrapField(fieldName) + " IS NULL");
	}
	
	
	
	public static Condition fieldNotNull(String fieldName) {
		return fieldNotNull(fieldName, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} IS NOT NULL
	 * 
	 * @param fieldName The name of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldNotNull(String fieldName, DatabaseConnection database) {
		return fieldNotNull(fieldName, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} IS NOT NULL
	 * 
	 * @param fieldName The name of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldNotNull(String fieldName, SQLWrappingProfile profile) {
		return build(profile.wrapField(fieldName) + " IS NOT NULL");
	}
	
	
	
	public static Condition fieldIsLike(String fieldName, Object value) {
		return fieldIsLike(fieldName, value, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} LIKE {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldIsLike(String fieldName, Object value, DatabaseConnection database) {
		return fieldIsLike(fieldName, value, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} LIKE {VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param value The value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldIsLike(String fieldName, Object value, SQLWrappingProfile profile) {
		// No wildcards are added here. Any pattern characters must already be part of value, which
		// is passed to escapeWrap whole.
		return build(profile.wrapField(fieldName) + " LIKE " + profile.escapeWrap(value));
	}
	
	
	
	public static Condition fieldIn(String fieldName, Object[] array) {
		return fieldIn(fieldName, array, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} IN ({ARRAY}, ...)
	 * 
	 * @param fieldName The name of the Field
	 * @param array An Array of Values for the field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldIn(String fieldName, Object[] array, DatabaseConnection database) {
		return fieldIn(fieldName, array, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} IN ({ARRAY}, ...)
	 * 
	 * @param fieldName The name of the Field
	 * @param array An Array of Values for the field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldIn(String fieldName, Object[] array, SQLWrappingProfile profile) {
		// The array elements are joined by escapeWrapJoin with ", " as the separator. For example,
		// {1, 2} yields "IN (" + that joined text + ")".
		return build(profile.wrapField(fieldName) + " IN (" + profile.escapeWrapJoin(", ", array) + ")");
	}
	
	
	
	public static Condition fieldBetween(String fieldName, Object minValue, Object maxValue) {
		return fieldBetween(fieldName, minValue, maxValue, SQLWrappingProfile.BlankWrappingProfile.getInstance());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} BETWEEN {MIN_VALUE} AND {MAX_VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param minValue The minimum value of the Field
	 * @param maxValue The maximum value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldBetween(String fieldName, Object minValue, Object maxValue, DatabaseConnection database) {
		return fieldBetween(fieldName, minValue, maxValue, database.getProfile());
	}
	
	/**
	 * Creates a condition with the following format:
	 * 
	 * {FIELD_NAME} BETWEEN {MIN_VALUE} AND {MAX_VALUE}
	 * 
	 * @param fieldName The name of the Field
	 * @param minValue The minimum value of the Field
	 * @param maxValue The maximum value of the Field
	 * @return A valid SQL Condition
	 */
	public static Condition fieldBetween(String fieldName, Object minValue, Object maxValue, SQLWrappingProfile profile) {
		// minValue always comes first. Each bound is escaped separately, and their order is not
		// checked.
		return build(profile.wrapField(fieldName) + " BETWEEN " + profile.escapeWrap(minValue) + " AND " + profile.escapeWrap(maxValue));
	}
	
	
	
	public static Condition not(String baseCondition) {
		// NOT is prefixed without parentheses, so "a OR b" becomes "NOT a OR b". Put parentheses
		// around compound text before negating it.
		return build("NOT " + baseCondition);
	}
	
	public static Condition not(Condition baseCondition) {
		// Same as the String form, and baseCondition must not be null.
		return build("NOT " + baseCondition.getCondition());
	}
	
}
