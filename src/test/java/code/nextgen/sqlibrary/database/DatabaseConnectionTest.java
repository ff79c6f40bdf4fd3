/*
 * Drives SQLiteConnection with hand-written SQL. Each test gets a fresh file in a temporary
 * directory holding a two-row items table, one row filled and one all NULL, and the connection is
 * closed afterwards. The tests cover reading results by alias, by table-qualified column and by
 * 1-based index with type conversion. They also cover statements built through the dialect's
 * wrapping profile, handing unmapped result sets back for closing, and echoing statements to a
 * print stream.
 */
package code.nextgen.sqlibrary.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import code.nextgen.sqlibrary.database.utils.Result;
import code.nextgen.sqlibrary.database.utils.ResultMap;

/** Raw SQL on a SQLite file: the connection opens itself on first use. */
class DatabaseConnectionTest {

    /**
     * Fixed so it can be written into the SQL text and compared once getUUID parses the stored
     * text back.
     */
    private static final UUID REF = UUID.fromString("225868e9-ccf3-45bc-bf82-db71acc14de5");

    @TempDir
    Path directory;
    SQLiteConnection database;

    @BeforeEach
    void setUp() throws Exception {
        database = new SQLiteConnection(directory.resolve("raw.db").toFile());
        // Constructing the connection alone leaves it closed.
        assertFalse(database.isConnectionOpen());
        database.executeUpdate("CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT, amount TEXT, ref TEXT)");
        // executeUpdate returns the affected row count, so each single-row insert gives 1.
        assertEquals(1, database.executeUpdate("INSERT INTO items VALUES (1, 'apple', '42', '" + REF + "')"));
        assertEquals(1, database.executeUpdate("INSERT INTO items VALUES (2, NULL, NULL, NULL)"));
    }

    @AfterEach
    void tearDown() throws Exception {
        database.getDatabaseConnection().close();
    }

    @Test
    void resultsAreReadByLabelColumnTableColumnAndIndexWithConversion() throws Exception {
        // name is selected AS label, so that column is found by its alias, while id can still be
        // found as items.id.
        ResultMap map = database.executeQuery("SELECT id, name AS label, amount, ref FROM items ORDER BY id");
        Result apple = map.next();
        assertEquals("apple", apple.getString("label"));
        assertEquals(1, apple.getInt("items.id"));
        // Index 1 is the first column; getString turns the integer 1 into "1", and getLong(3)
        // converts the TEXT '42' into 42.
        assertEquals("1", apple.getString(1));
        assertEquals(42L, apple.getLong(3));
        assertEquals(REF, apple.getUUID("ref"));

        Result empty = map.next();
        // SQL NULL comes back as null from every getter, not as zero or an empty string.
        assertNull(empty.getString("label"));
        assertNull(empty.getInt(3));
        assertNull(empty.getUUID(4));
        assertFalse(map.hasNext());
        assertEquals(2, map.getResults().size());

        // An unknown label, a column qualified with another table, or an index outside 1 to 4
        // throws rather than returning null.
        assertThrows(IllegalArgumentException.class, () -> apple.get("missing"));
        assertThrows(IllegalArgumentException.class, () -> apple.get("other.name"));
        assertThrows(IllegalArgumentException.class, () -> apple.get(0));
        assertThrows(IllegalArgumentException.class, () -> apple.get(5));
    }

    @Test
    void builderStatementsUseTheDialectsProfileAndUnmappedSetsAreReleased() throws Exception {
        // The lambda receives the dialect's profile; under SQLite escapeWrap doubles the quote,
        // giving 'it''s'.
        assertEquals(1, database.executeUpdate(profile -> "UPDATE " + profile.wrapField("items") + " SET name = "
                + profile.escapeWrap("it's") + " WHERE id = 2"));
        assertEquals("it's", database.executeQuery(profile -> "SELECT name FROM items WHERE id = 2").next().getString(1));

        ResultSet set = database.executeUnmappedQuery(profile -> "SELECT " + profile.wrapField("items.name") + " FROM items ORDER BY id");
        Statement statement = set.getStatement();
        assertTrue(set.next());
        assertEquals("apple", set.getString(1));
        // closeResultSet also closes the statement behind the set, so an unmapped set must be
        // handed back here.
        database.closeResultSet(set);
        assertTrue(set.isClosed());
        assertTrue(statement.isClosed());
    }

    @Test
    void statementsAreLoggedOnlyOnceALogOutIsSet() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Runs before any log stream is set, so SELECT 1 is absent from the expected output.
        database.executeQuery("SELECT 1");
        database.setLogOut(new PrintStream(log, true));
        database.executeQuery("SELECT 2");
        database.executeUpdate("DELETE FROM items");
        assertEquals("SELECT 2" + System.lineSeparator() + "DELETE FROM items" + System.lineSeparator(), log.toString());
    }
}
