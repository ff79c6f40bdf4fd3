/*
 * Holds a SQL string in a final field, and toString returns the same text as getSQL.
 */
package code.nextgen.sqlibrary.model.utils;

public class SQLWrapper {

	private final String query;
	
	public SQLWrapper(String query) {
		this.query = query;
	}
	
	public String getSQL() {
		return this.query;
	}
	
	public String toString() {
		return getSQL();
	}
	
}
