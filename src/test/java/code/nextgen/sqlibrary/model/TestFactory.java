/*
 * Minimal ModelFactory whose table and connection are fixed at construction and whose log records
 * each message with its throwable in a public list that tests count.
 */
package code.nextgen.sqlibrary.model;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import code.nextgen.sqlibrary.database.DatabaseConnection;

/** A library caller's factory: one table on one connection, keeping what it logs. */
public class TestFactory<T extends Model> extends ModelFactory<T> {

    public final List<String> logged = new ArrayList<>();
    private final String table;
    private final DatabaseConnection database;

    public TestFactory(Class<T> type, String table, DatabaseConnection database) {
        super(type);
        this.table = table;
        this.database = database;
    }

    @Override
    public String getTable() {
        return table;
    }

    @Override
    public DatabaseConnection getDatabase() {
        return database;
    }

    @Override
    public void log(Level level, String message, Throwable throwable) {
        // Prints nothing; each call adds exactly one entry, so the list size equals the number of
        // log calls.
        logged.add(message + " " + throwable);
    }
}
