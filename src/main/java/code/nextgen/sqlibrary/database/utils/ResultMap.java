package code.nextgen.sqlibrary.database.utils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of {@link Result}'s which allows iteration over a set of database querying.
 * This includes database table and column names as well as actual values from the querying process.
 * 
 */
public class ResultMap {
	
	// ------------ STATIC -------------
	
	/**
	 * Maps a ResultSet to a ResultMap
	 * 
	 * <p>This method maps the internal ResultSet to an object which can be easier traversed with vast amounts of data.
	 * 
	 * @param set - {@link ResultSet} for which is being mapped
	 * @return {@link ResultMap} 
	 */
	public static ResultMap mapResultSet(ResultSet set) throws SQLException {

		List<Integer> types = new ArrayList<Integer>();
		List<String> tableList = new ArrayList<String>();
		List<String> columnList = new ArrayList<String>();
		List<String> labelsList = new ArrayList<String>();

		ResultSetMetaData meta = set.getMetaData();

		// JDBC metadata is 1-based. The four lists are filled in the same order, so entry i - 1 of
		// each describes column i.
		for(int i=1;i<=meta.getColumnCount();i++) {
			types.add(meta.getColumnType(i));
			tableList.add(meta.getTableName(i));
			columnList.add(meta.getColumnName(i));
			labelsList.add(meta.getColumnLabel(i));
		}

		// This single metadata object is shared by the map and by every Result built below.
		ResultMapMetaData mappedMeta = new ResultMapMetaData(types, tableList, columnList, labelsList);

		List<Result> results = new ArrayList<Result>();

		// Every row is read into memory here, leaving the cursor past the last row. Later reads
		// never touch the ResultSet.
		while(set.next()) {

			List<Object> data = new ArrayList<Object>();

			for(int i=1;i<=meta.getColumnCount();i++) {
				data.add(set.getObject(i));
				// wasNull reports on the value just read by getObject, so this turns a SQL NULL
				// into Java null at i - 1, the element just added.
				if(set.wasNull()) data.set(i - 1, null);
			}

			results.add(new Result(data, mappedMeta));
		}

		return new ResultMap(results, mappedMeta);

	}
	
	// ------------- INSTANCE ----------------
	
	/** The {@link List} of {@link Result}'s which this {@link ResultMap} holds */
	private final List<Result> results;
	/** An {@link Iterator} used for getting results from this {@link ResultMap} */
	private final Iterator<Result> iterator;
	/** Meta data about the columns that these values represent */
	private final ResultMapMetaData meta;

	/**
	 * Creates a ResultMap from the {@link List} of {@link Result}'s received from a database query
	 * 
	 * @param results - the Result List
	 * @param meta - meta data about the mapped columns
	 */
	private ResultMap(List<Result> results, ResultMapMetaData meta) {
		this.results = results;
		// The iterator is created once and cannot be reset. After next() has passed a Result, that
		// Result is only reachable through getResults().
		this.iterator = this.results.iterator();
		this.meta = meta;
	}

	/** Returns a copy of the internal List of Results */
	public List<Result> getResults() {
		return new ArrayList<Result>(this.results);
	}

	/** Returns whether this ResultMap has another Result to map */
	public boolean hasNext() {
		return this.iterator.hasNext();
	}

	/** Returns the next Result to be mapped from this ResultMap */
	public Result next() {
		return this.iterator.next();
	}

	/** Returns this ResultMaps Meta Data object */
	public ResultMapMetaData getMetaData() {
		return this.meta;
	}

}
