/*
 * Connects the library to a SQLite database file and formats constraints in SQLite syntax.
 * openConnection loads the SQLite JDBC driver and opens the file path with no credentials, storing
 * the connection for the base class's execute methods. Primary and unique key formatting always
 * throw, so those constraints must be declared in the column definition. Foreign keys are
 * formatted without a CONSTRAINT prefix, and generated keys are reported as unsupported.
 */
package code.nextgen.sqlibrary.database;

import code.nextgen.sqlibrary.model.annotation.ForeignKey;
import code.nextgen.sqlibrary.model.annotation.PrimaryKey;
import code.nextgen.sqlibrary.model.annotation.UniqueKey;
import code.nextgen.sqlibrary.model.utils.SQLWrappingProfile;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLiteConnection extends DatabaseConnection {

    private static final SQLWrappingProfile PROFILE = new SQLiteWrappingProfile();
    private final File databaseFile;

    public SQLiteConnection(File databaseFile) {
        this.databaseFile = databaseFile;
    }

    @Override
    public Connection openConnection() throws SQLException, ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
        // File.toString gives the path as constructed, so a relative file stays relative here.
        String connect = "jdbc:sqlite:" + databaseFile.toString();
        this.connection = DriverManager.getConnection(connect);
        return this.connection;
    }

    @Override
    public SQLWrappingProfile getWrappingProfile() {
        return PROFILE;
    }

    @Override
    public String formatPrimaryKey(PrimaryKey constraint, String fieldName) {
        // Always throws an unchecked exception, and the message tells callers to declare the key
        // in the schema attribute instead.
        throw new IllegalArgumentException("PrimaryKey Constraint not supported in SQLite, Please Specify PRIMARY KEY as @Schema Attribute & Primary Key schema attribute false.");
    }

    @Override
    public String formatUniqueKey(UniqueKey constraint, String fieldName) {
        throw new IllegalArgumentException("Unique Constraint not supported in SQLite, Please Specify UNIQUE KEY as @Schema Attribute.");
    }

    @Override
    public String formatForeignKey(ForeignKey constraint, String fieldName) {
        // The constraint name is never read, unlike in MySQLConnection, so a named foreign key
        // comes out unnamed.
        SQLWrappingProfile profile = getProfile();
        fieldName = profile.wrapField(fieldName);
        String referencedTableName = profile.wrapField(constraint.table());
        String referencedKeyName = profile.wrapField(constraint.key());

        String onDeleteAction = "";
        if (!constraint.onDelete().isEmpty())
            onDeleteAction = " ON DELETE " + constraint.onDelete();

        String onUpdateAction = "";
        if (!constraint.onUpdate().isEmpty())
            onUpdateAction = " ON UPDATE " + constraint.onUpdate();

        // E.g. field "owner" referencing "users"("id") with onDelete "CASCADE" gives FOREIGN KEY
        // (owner) REFERENCES users(id) ON DELETE CASCADE, with the names wrapped.
        return "FOREIGN KEY (" + fieldName + ") REFERENCES " + referencedTableName + "(" + referencedKeyName + ")" + onDeleteAction + onUpdateAction;
    }

    public static class SQLiteWrappingProfile extends SQLWrappingProfile {

        @Override
        public Character getFieldWrapCharacter() {
            return '`';
        }

        @Override
        public Character getValueWrapCharacter() {
            return '\'';
        }

        @Override
        public Character getEscapeCharacter() {
            // The single quote is both the escape and the replacement character here, whereas
            // MySQL escapes with a backslash.
            return '\'';
        }

        @Override
        public Character getEscapeReplacementCharacter() {
            return getValueWrapCharacter();
        }
    }

    @Override
    public boolean generatedKeysSupport() {
        return false;
    }
}
