/*
 * Connects the library to a MySQL server and formats table constraints in MySQL syntax. The
 * constructor stores host, port, database and credentials. openConnection loads the JDBC driver,
 * builds the URL from those values and stores the result in the inherited connection field that
 * the base class's execute methods reuse. Each format method wraps names through the shared static
 * profile and returns a DDL fragment, and generated keys are reported as supported.
 */
package code.nextgen.sqlibrary.database;

import code.nextgen.sqlibrary.model.annotation.ForeignKey;
import code.nextgen.sqlibrary.model.annotation.PrimaryKey;
import code.nextgen.sqlibrary.model.annotation.UniqueKey;
import code.nextgen.sqlibrary.model.utils.SQLWrappingProfile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySQLConnection extends DatabaseConnection {

    /**
     * The nested profile declares no fields, so one static instance serves every connection.
     */
    private static final SQLWrappingProfile PROFILE = new MySQLWrappingProfile();
    private final String host;
    private final String port;
    private final String database;
    private final String user;
    private final String pass;

    public MySQLConnection(String host, int port, String database, String user, String pass) {
        // The int port is turned into text, e.g. 3306 becomes "3306", so both constructors fill
        // the same fields.
        this(host, String.valueOf(port), database, user, pass);
    }

    public MySQLConnection(String host, String port, String database, String user, String pass) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.pass = pass;
    }

    @Override
    public Connection openConnection() throws SQLException, ClassNotFoundException {
        Class.forName("com.mysql.jdbc.Driver");
        String connect = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.connection = DriverManager.getConnection(connect, user, pass);
        return this.connection;
    }

    @Override
    public SQLWrappingProfile getWrappingProfile() {
        return PROFILE;
    }

    public static class MySQLWrappingProfile extends SQLWrappingProfile {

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
            // MySQL escapes with a backslash, while the value quote serves as the replacement
            // character.
            return '\\';
        }

        @Override
        public Character getEscapeReplacementCharacter() {
            return getValueWrapCharacter();
        }
    }

    @Override
    public String formatPrimaryKey(PrimaryKey constraint, String fieldName) {
        SQLWrappingProfile profile = getProfile();
        fieldName = profile.wrapField(fieldName);
        String constraintName = profile.wrapField(constraint.name());
        // An empty name yields an unnamed constraint. E.g. name "pk" on field "id" gives
        // CONSTRAINT pk PRIMARY KEY(id), with both names wrapped by the profile.
        if (constraint.name().isEmpty())
            return "CONSTRAINT PRIMARY KEY(" + fieldName + ")";
        return "CONSTRAINT " + constraintName + " PRIMARY KEY(" + fieldName + ")";
    }

    @Override
    public String formatUniqueKey(UniqueKey constraint, String fieldName) {
        SQLWrappingProfile profile = getProfile();
        String uniqueKeyFieldName = profile.wrapField(fieldName);
        // A non-empty references list replaces the annotated field, so the key covers exactly the
        // listed columns, joined by commas.
        if (constraint.references().length > 0)
            uniqueKeyFieldName = profile.wrapFieldJoin(",", constraint.references());

        String builtConstraint = "UNIQUE KEY ";
        if (!constraint.name().isEmpty())
            builtConstraint += profile.wrapField(constraint.name()) + " ";
        builtConstraint += "(" + uniqueKeyFieldName + ")";
        return builtConstraint;
    }

    @Override
    public String formatForeignKey(ForeignKey constraint, String fieldName) {
        SQLWrappingProfile profile = getProfile();
        fieldName = profile.wrapField(fieldName);
        String referencedTableName = profile.wrapField(constraint.table());
        String referencedKeyName = profile.wrapField(constraint.key());

        String builtConstraint = "CONSTRAINT ";
        if (!constraint.name().isEmpty())
            builtConstraint += profile.wrapField(constraint.name()) + " ";

        String onDeleteAction = "";
        // Actions are appended unwrapped, so onDelete "CASCADE" adds " ON DELETE CASCADE".
        if (!constraint.onDelete().isEmpty())
            onDeleteAction = " ON DELETE " + constraint.onDelete();

        String onUpdateAction = "";
        if (!constraint.onUpdate().isEmpty())
            onUpdateAction = " ON UPDATE " + constraint.onUpdate();

        // E.g. field "owner" referencing table "users" key "id", with no name or actions, gives
        // CONSTRAINT FOREIGN KEY (owner) REFERENCES users(id), with the names wrapped.
        builtConstraint += "FOREIGN KEY (" + fieldName + ") REFERENCES " + referencedTableName + "(" + referencedKeyName + ")" + onDeleteAction + onUpdateAction;
        return builtConstraint;
    }

    @Override
    public boolean generatedKeysSupport() {
        return true;
    }

}
