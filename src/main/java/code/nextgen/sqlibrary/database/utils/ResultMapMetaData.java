package code.nextgen.sqlibrary.database.utils;

import java.util.List;

/**
 * Meta Data about the fields received from a {@link ResultMap}.
 * 
 */
public class ResultMapMetaData {

	/** The types of columns which this collection represents */
	private final List<Integer> types;
	/** The tables which these columns represent */
	private final List<String> tableList;
	/** The columns that were mapped from this ResultMap */
	private final List<String> columnList;
	/** The labels of the columns in this ResultMap */
	private final List<String> labelsList;

	/**
	 * Constructor for {@link ResultMapMetaData}
	 */
	protected ResultMapMetaData(List<Integer> types, List<String> tableList, List<String> columnList, List<String> labelsList) {
		// The four lists must be parallel and of equal length. getColumnCount uses only the size
		// of types.
		this.types = types;
		this.tableList = tableList;
		this.columnList = columnList;
		this.labelsList = labelsList;
	}

	/** Returns the amount of columns that this MetaData represents. */
	public int getColumnCount() {
		return this.types.size();
	}

	/** Returns the type of column this is. This is the type column exactly as specified in the database. */
	public int getType(int column) {
		// Column indices are 1-based: column 1 is element 0.
		if(column <= this.getColumnCount() && column >= 1) return this.types.get(column - 1);
		else throw new IllegalArgumentException("Column at point " + column + " does not exist.");
	}

	/** Returns the table name at the column index specified. */
	public String getTableNameAt(int column) {
		if(column <= this.getColumnCount() && column >= 1) return this.tableList.get(column - 1);
		else throw new IllegalArgumentException("Column at position " + column + " does not exist.");
	}

	/** Returns the column name at the column index specified. */
	public String getColumnNameAt(int column) {
		if(column <= this.getColumnCount() && column >= 1) return this.columnList.get(column - 1);
		else throw new IllegalArgumentException("Column at position " + column + " does not exist.");
	}

	/** Returns the column label at the column index specified. */
	public String getColumnLabelAt(int column) {
		if(column <= this.getColumnCount() && column >= 1) return this.labelsList.get(column - 1);
		else throw new IllegalArgumentException("Column at position " + column + " does not exist.");
	}

	/**
	 * Finds the index at which a label or column name exists
	 * 
	 * @param label - the label, column name or table.column to search the fields of
	 * @return {@link Integer} index of which this Label exists at
	 */
	public int findIndex(String label) {
		// A dotted name matches on table name and column name, never on the label. Only the last
		// two segments count, so "db.users.id" looks for table "users", column "id".
		if(label.contains(".")) {
			String[] split = label.split("\\.");
			String table = split[split.length - 2];
			String column = split[split.length - 1];
			for(int i=0;i<this.getColumnCount();i++) {
				// The first column in query order that matches wins. The returned index is
				// 1-based.
				if(this.tableList.get(i).equals(table) && this.columnList.get(i).equals(column)) return i + 1;
			}
			throw new IllegalArgumentException("Column name " + label + " does not exist in field list.");
		}
		// An undotted name is tried against labels first and column names second. An alias
		// therefore wins over another column that has the same name. All matching is
		// case-sensitive.
		for(int i=0;i<this.getColumnCount();i++) {
			if(this.labelsList.get(i).equals(label)) return i + 1;
		}
		for(int i=0;i<this.getColumnCount();i++) {
			if(this.columnList.get(i).equals(label)) return i + 1;
		}
		throw new IllegalArgumentException("Column name " + label + " does not exist in field list.");
	}

}
