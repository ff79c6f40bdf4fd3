/*
 * Runs the shared model tests on a SQLite file in a temporary directory. teams is built through
 * buildSchema, and players through a raw CREATE TABLE. The extra test checks that this dialect
 * refuses the Player key constraints but still formats a foreign key clause.
 */
package code.nextgen.sqlibrary.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import code.nextgen.sqlibrary.database.DatabaseConnection;
import code.nextgen.sqlibrary.database.SQLiteConnection;
import code.nextgen.sqlibrary.model.annotation.ForeignKey;
import code.nextgen.sqlibrary.model.annotation.UniqueKey;

class SQLiteModelFactoryTest extends ModelFactoryTest {

    @TempDir
    Path directory;

    @Override
    DatabaseConnection connect() {
        return new SQLiteConnection(directory.resolve("test.db").toFile());
    }

    /** SQLite takes the keys as column attributes, so "players" is made with plain SQL. */
    @Override
    void createTables() throws Exception {
        assertTrue(teams.buildSchema());
        // Mirrors Player's annotations; as an INTEGER PRIMARY KEY, id receives generated values.
        database.executeUpdate("CREATE TABLE players (id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE, uuid TEXT,"
                + " age INTEGER NOT NULL, team TEXT REFERENCES teams(id) ON DELETE CASCADE)");
    }

    @Test
    void schemaRefusesPrimaryAndUniqueKeyConstraintsButFormatsForeignKeys() throws Exception {
        // Player asks for named primary and unique key constraints, which this dialect rejects
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, players::buildSchema);
        UniqueKey unique = Player.class.getField("name").getAnnotation(UniqueKey.class);
        assertThrows(IllegalArgumentException.class, () -> database.formatUniqueKey(unique, "name"));
        ForeignKey foreign = Player.class.getField("team").getAnnotation(ForeignKey.class);
        // The same backtick form the MySQL dialect writes.
        assertEquals("FOREIGN KEY (`team`) REFERENCES `teams`(`id`) ON DELETE CASCADE", database.formatForeignKey(foreign, "team"));
    }
}
