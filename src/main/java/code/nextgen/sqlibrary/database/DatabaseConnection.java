package code.nextgen.sqlibrary.database;

import code.nextgen.sqlibrary.database.utils.ResultMap;
import code.nextgen.sqlibrary.model.annotation.ForeignKey;
import code.nextgen.sqlibrary.model.annotation.PrimaryKey;
import code.nextgen.sqlibrary.model.annotation.UniqueKey;
import code.nextgen.sqlibrary.model.statement.QueryBuilder;
import code.nextgen.sqlibrary.model.statement.UpdateBuilder;
import code.nextgen.sqlibrary.model.utils.SQLWrappingProfile;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base for each dialect. openConnection must assign the connection field, because every execute
 * method reopens through it and then reads the field, not the return value.
 */
public abstract class DatabaseConnection {

    protected Connection connection;
    /**
     * When null, logQuery prints nothing, so logging stays off until setLogOut is called.
     */
    protected PrintStream out;

    /**
     * Opens a new Connection with the Database, using the Implementing Driver.
     *
     * @return the Connection of the Database.
     */
    public abstract Connection openConnection() throws SQLException, ClassNotFoundException;

    /**
     * Formats the Contraint of a PrimaryKey, for this Implementing Specific Database Driver.
     *
     * @param constraint PrimaryKey constraint of the Field of the Current Schema Object.
     * @param fieldName  Field Name of the Current Schema Object.
     * @return Formatted PrimaryKey constraint.
     */
    public abstract String formatPrimaryKey(PrimaryKey constraint, String fieldName);

    /**
     * Formats the Contraint of a UniqueKey, for this Implementing Specific Database Driver.
     *
     * @param constraint UniqueKey constraint of the Field of the Current Schema Object.
     * @param fieldName    Field Name of the Current Schema Object.
     * @return Formatted UniqueKey constraint.
     */
    public abstract String formatUniqueKey(UniqueKey constraint, String fieldName);

    /**
     * Formats the Contraint of a ForeignKey, for this Implementing Specific Database Driver.
     *
     * @param constraint ForeignKey constraint of the Field of the Current Schema Object.
     * @param fieldName    Field Name of the Current Schema Object.
     * @return Formatted ForeignKey constraint.
     */
    public abstract String formatForeignKey(ForeignKey constraint, String fieldName);

    /**
     * Gets the Field and Value Wrapping Profile for this Specific Database Driver Implementation.
     * @return the SQLibrary Wrapping Profile.
     */
    public abstract SQLWrappingProfile getWrappingProfile();

    /**
     * @return whether this driver can return generated keys from updates.
     */
    public abstract boolean generatedKeysSupport();

    /**
     * True only when a connection exists and reports not closed. The link is not tested beyond
     * that.
     */
    public boolean isConnectionOpen() throws SQLException, ClassNotFoundException {
        if (this.connection == null || this.connection.isClosed())
            return false;
        return true;
    }

    public SQLWrappingProfile getProfile(){
        return getWrappingProfile();
    }

    /**
     * Builder overloads render SQL with this driver's wrapping profile, so quoting matches the
     * dialect.
     */
    public int executeUpdate(UpdateBuilder updateBuilder) throws SQLException, ClassNotFoundException {
        return executeUpdate(updateBuilder.buildUpdate(getWrappingProfile()));
    }

    /**
     * Opens lazily: a null or closed connection is replaced before the statement is created.
     */
    public int executeUpdate(String statement) throws SQLException, ClassNotFoundException {
        if (this.connection == null || this.connection.isClosed())
            this.openConnection();
        Statement stmt = this.connection.createStatement();
        logQuery(statement);
        // Returns the driver's update count, such as affected rows, or 0 for statements with no
        // count.
        try {
            return stmt.executeUpdate(statement);
        } finally {
            stmt.close();
        }
    }

    public ResultMap executeUpdateReturnGeneratedKeys(UpdateBuilder updateBuilder) throws SQLException, ClassNotFoundException {
        return executeUpdateReturnGeneratedKeys(updateBuilder.buildUpdate(getWrappingProfile()));
    }

    /**
     * The keys are copied into a ResultMap so the caller gets data with no open JDBC resources.
     */
    public ResultMap executeUpdateReturnGeneratedKeys(String statement) throws SQLException, ClassNotFoundException {
        ResultSet set = executeUpdateReturnUnmappedGeneratedKeys(statement);
        try {
            return ResultMap.mapResultSet(set);
        } finally {
            // Runs even when mapping throws, so the statement and its key set are closed on both
            // paths.
            closeResultSet(set);
        }
    }

    public ResultSet executeUpdateReturnUnmappedGeneratedKeys(UpdateBuilder updateBuilder) throws SQLException, ClassNotFoundException {
        return executeUpdateReturnUnmappedGeneratedKeys(updateBuilder.buildUpdate(getWrappingProfile()));
    }

    /**
     * The statement stays open behind the returned keys; release both through closeResultSet.
     */
    public ResultSet executeUpdateReturnUnmappedGeneratedKeys(String statement) throws SQLException, ClassNotFoundException {
        if(this.connection == null || this.connection.isClosed())
            this.openConnection();
        Statement stmt = this.connection.createStatement();
        logQuery(statement);
        // RETURN_GENERATED_KEYS must be passed here or getGeneratedKeys has nothing to return.
        try {
            stmt.executeUpdate(statement, Statement.RETURN_GENERATED_KEYS);
            return stmt.getGeneratedKeys();
        } catch (SQLException ex) {
            // A failed update hands out no keys, so its statement is closed here.
            stmt.close();
            throw ex;
        }
    }

    public ResultMap executeQuery(QueryBuilder queryBuilder) throws SQLException, ClassNotFoundException {
        return executeQuery(queryBuilder.buildQuery(getWrappingProfile()));
    }

    public ResultMap executeQuery(String statement) throws SQLException, ClassNotFoundException {
        if (this.connection == null || this.connection.isClosed())
            this.openConnection();

        ResultSet set = executeUnmappedQuery(statement);
        try {
            // The whole set is read into the map before any close, because a closed set can no
            // longer be read.
            return ResultMap.mapResultSet(set);
        } finally {
            closeResultSet(set);
        }
    }

    public ResultSet executeUnmappedQuery(QueryBuilder queryBuilder) throws SQLException, ClassNotFoundException {
        return executeUnmappedQuery(queryBuilder.buildQuery(getWrappingProfile()));
    }

    // The statement stays open; close it through closeResultSet.
    public ResultSet executeUnmappedQuery(String statement) throws SQLException, ClassNotFoundException {
        if (this.connection == null || this.connection.isClosed())
            this.openConnection();
        Statement stmt = this.connection.createStatement();
        logQuery(statement);
        try {
            return stmt.executeQuery(statement);
        } catch (SQLException ex) {
            // A failed query hands out no set, so its statement is closed here.
            stmt.close();
            throw ex;
        }
    }

    /**
     * Closes the owning statement and then the set itself. Use it for every set handed out by the
     * unmapped methods.
     */
    public void closeResultSet(ResultSet set) throws SQLException {
        set.getStatement().close();
        set.close();
    }

    public Connection getDatabaseConnection() {
        return this.connection;
    }

    public void setLogOut(PrintStream out){
        this.out = out;
    }

    private void logQuery(String statement){
        if(out == null) return;
        out.println(statement);
    }

}
