/*
 * Runs the shared model tests against a MySQL-dialect server. Host, port, database, user and
 * password come from system properties, then environment variables, then defaults. Both tables are
 * built by buildSchema with the InnoDB engine. Extra tests check the exact CREATE TABLE text, that
 * the server enforces the unique and foreign keys it declares, and that generated keys come back
 * both mapped and as a raw ResultSet.
 */
package code.nextgen.sqlibrary.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import code.nextgen.sqlibrary.database.DatabaseConnection;
import code.nextgen.sqlibrary.database.MySQLConnection;
import code.nextgen.sqlibrary.database.utils.ResultMap;

/** Runs against the MariaDB server that the settings name (see README). */
class MySQLModelFactoryTest extends ModelFactoryTest {

    private static String setting(String name, String fallback) {
        // The property sqlibrary.mysql.host wins, then SQLIBRARY_MYSQL_HOST; Locale.ROOT keeps the
        // upper-casing independent of the default locale.
        String value = System.getProperty("sqlibrary.mysql." + name, System.getenv("SQLIBRARY_MYSQL_" + name.toUpperCase(Locale.ROOT)));
        return value == null ? fallback : value;
    }

    @Override
    DatabaseConnection connect() {
        return new MySQLConnection(setting("host", "localhost"), setting("port", "3306"), setting("database", "sqlibrary"),
                setting("user", "sqlibrary"), setting("password", "sqlibrary"));
    }

    @Override
    void createTables() {
        // Set before buildSchema so the statement ends with ENGINE=InnoDB, an engine that enforces
        // the foreign key the cascade check needs.
        teams.setDatabaseEngine("InnoDB");
        players.setDatabaseEngine("InnoDB");
        assertTrue(teams.buildSchema());
        assertTrue(players.buildSchema());
    }

    @Test
    void schemaCarriesEachConstraintAndTheDatabaseEnforcesThem() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        database.setLogOut(new PrintStream(log, true));
        database.executeUpdate("DROP TABLE players");
        assertTrue(players.buildSchema());
        // The first logged line is DROP TABLE; split with a limit of 2 keeps the whole multi-line
        // CREATE statement as the second part.
        assertEquals("CREATE TABLE IF NOT EXISTS `players` (\n\t`id` INT NOT NULL AUTO_INCREMENT,\n\t`name` VARCHAR(64) NOT NULL,"
                + "\n\t`uuid` CHAR(36),\n\t`age` INT NOT NULL,\n\t`team` CHAR(36),"
                + "\n\tCONSTRAINT `pk_players` PRIMARY KEY(`id`),\n\tUNIQUE KEY `uq_players_name` (`name`),"
                + "\n\tUNIQUE KEY (`uuid`,`age`),\n\tCONSTRAINT FOREIGN KEY (`team`) REFERENCES `teams`(`id`) ON DELETE CASCADE"
                + "\n)ENGINE=InnoDB;", log.toString().split("\\R", 2)[1].trim());

        Team red = team("Red");
        teams.insert(red, false);
        Player alice = player("Alice", 30);
        alice.team = red.id;
        assertTrue(players.insert(alice));
        // "alice" equals Alice's stored lowercased name and breaks uq_players_name; stray's random
        // team breaks the foreign key.
        assertFalse(players.insert(player("alice", 31)));
        Player stray = player("Stray", 1);
        stray.team = UUID.randomUUID();
        assertFalse(players.insert(stray));

        teams.delete(red);
        // ON DELETE CASCADE removed Alice together with her team.
        assertTrue(players.selectAll().isEmpty());
    }

    @Test
    void generatedKeysComeBackMappedAndUnmapped() throws Exception {
        ResultMap keys = database.executeUpdateReturnGeneratedKeys("INSERT INTO players (name, age) VALUES ('x', 1), ('y', 2)");
        // A two-row insert yields one key per row, consecutive.
        long first = keys.next().getLong(1);
        assertEquals(first + 1, keys.next().getLong(1));
        assertFalse(keys.hasNext());

        ResultSet set = database.executeUpdateReturnUnmappedGeneratedKeys(
                profile -> "INSERT INTO " + profile.wrapField("players") + " (name, age) VALUES (" + profile.escapeWrap("z") + ", 3)");
        assertTrue(set.next());
        // The next insert continues the sequence at first + 2.
        assertEquals(first + 2, set.getLong(1));
        database.closeResultSet(set);
        assertTrue(set.isClosed());
    }
}
