/*
 * Turns field names and values into SQL text using four characters that subclasses supply, any of
 * which may be null to switch that step off. Values go through escapeWrap or escape, and field
 * names through wrapField. The join methods convert each element this way and then join them with
 * StringUtils.join.
 */
package code.nextgen.sqlibrary.model.utils;

import code.nextgen.sqlibrary.utils.StringUtils;

import java.util.Collection;

public abstract class SQLWrappingProfile {
	
	public abstract Character getFieldWrapCharacter();
	public abstract Character getValueWrapCharacter();
	
	public abstract Character getEscapeCharacter();
	public abstract Character getEscapeReplacementCharacter();
	
	// Wraps each dot-separated part of the field name separately
	public String wrapField(String field) {
		Character wrapChar = getFieldWrapCharacter();
		
		if (wrapChar == null) 
			return field;
		
		String wrapString = wrapChar.toString();
		// Quote characters inside the name are doubled before the dots are split, so the wrap
		// characters added around each dot are not doubled: with a backtick, a.b`c becomes
		// `a`.`b``c`.
		return wrapChar + field.replace(wrapString, wrapString + wrapString).replace(".", wrapChar + "." + wrapChar) + wrapChar;
	}
	
	/**
	 * Doubles each escape character first, then puts the escape in front of each replacement
	 * character, so the escapes added in the second step are not doubled again: with \ and ', a\b'
	 * becomes a\\b\'. When both are the same character only the second step runs, so it's becomes
	 * it''s.
	 */
	private static String escapeText(String text, Character escape, Character replace) {
		String result = text;
		if (!escape.equals(replace))
			result = result.replace(escape.toString(), escape.toString() + escape.toString());
		return result.replace(replace.toString(), escape.toString() + replace.toString());
	}
	
	public String escapeWrap(Object value) {
		
		// Null, booleans and SQLWrapper or Condition fragments are emitted as they are, never
		// escaped or wrapped.
		if (value == null) 
			return "NULL";
		if (value instanceof Boolean)
			return ((Boolean)value) ? "1" : "0";
		if (value instanceof SQLWrapper) 
			return ((SQLWrapper)value).getSQL();
		if (value instanceof Condition)
			return ((Condition)value).getCondition();
		
		Character escape = getEscapeCharacter();
		Character replace = getEscapeReplacementCharacter();
		Character wrap = getValueWrapCharacter();
		
		// Escaping needs both characters; if either is null the text is only wrapped, and with no
		// wrap character it is left bare.
		if (escape == null || replace == null) {
			if (wrap == null) return value.toString();
			return wrap + value.toString() + wrap;
		} else {
			if (wrap == null) return  escapeText(value.toString(), escape, replace);
			return wrap + escapeText(value.toString(), escape, replace) + wrap;
		}
		
	}
	
	/**
	 * Same conversion as escapeWrap, but the value wrap character is never added.
	 */
	public String escape(Object value) {
		
		if (value == null) 
			return "NULL";
		if (value instanceof Boolean)
			return ((Boolean)value) ? "1" : "0";
		if (value instanceof SQLWrapper) 
			return ((SQLWrapper)value).getSQL();
		if (value instanceof Condition)
			return ((Condition)value).getCondition();
		
		
		Character escape = getEscapeCharacter();
		Character replace = getEscapeReplacementCharacter();
		
		if (escape == null || replace == null) {
			return value.toString();
		} else {
			return escapeText(value.toString(), escape, replace);
		}
		
	}
	
	public String escapeWrapJoin(String separator, Collection<? extends Object> values) {
		return escapeWrapJoin(separator, values.toArray(new Object[values.size()]));
	}
	
	public String escapeWrapJoin(String separator, Object... values) {
		String[] valueStrings = new String[values.length];
		
		for (int i = 0; i < values.length; i++)
			valueStrings[i] = escapeWrap(values[i]);
		
		return StringUtils.join(separator, valueStrings);
	}
	
	public String wrapFieldJoin(String separator, Collection<? extends String> values) {
		return wrapFieldJoin(separator, values.toArray(new String[values.size()]));
	}
	
	public String wrapFieldJoin(String separator, String... values) {
		String[] valueStrings = new String[values.length];
		
		for (int i = 0; i < values.length; i++)
			valueStrings[i] = wrapField(values[i]);
		
		return StringUtils.join(separator, valueStrings);
	}
	
	/**
	 * Every character is null, so fields and values pass through unchanged apart from the null,
	 * boolean and fragment cases; getInstance returns one shared instance.
	 */
	public static class BlankWrappingProfile extends SQLWrappingProfile {
		private static final BlankWrappingProfile INSTANCE = new BlankWrappingProfile();

		@Override
		public Character getFieldWrapCharacter() {
			return null;
		}

		@Override
		public Character getValueWrapCharacter() {
			return null;
		}

		@Override
		public Character getEscapeCharacter() {
			return null;
		}

		@Override
		public Character getEscapeReplacementCharacter() {
			return null;
		}
		
		public static BlankWrappingProfile getInstance() {
			return INSTANCE;
		}
		
	}
	
}
