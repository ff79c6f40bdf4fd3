/*
 * Holds the model-layer tests shared by each dialect. A subclass supplies the connection and
 * creates the tables, and each test drives TestFactory instances for teams and players through
 * insert, find, select, update, delete and reselect. setUp drops players before teams, then builds
 * both factories and calls createTables; tearDown closes the connection. Helpers make unsaved
 * models with a random UUID, and checks read rows back both through the factories and through raw
 * SQL.
 */
package code.nextgen.sqlibrary.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import code.nextgen.sqlibrary.database.DatabaseConnection;
import code.nextgen.sqlibrary.database.utils.Result;
import code.nextgen.sqlibrary.model.utils.Condition;
import code.nextgen.sqlibrary.model.utils.ConditionBuilder;

/** The model layer's jobs, run by each dialect's subclass on its own database. */
abstract class ModelFactoryTest {

    DatabaseConnection database;
    TestFactory<Team> teams;
    TestFactory<Player> players;

    abstract DatabaseConnection connect();

    /** Creates "teams" and "players" through the dialect's own schema path. */
    abstract void createTables() throws Exception;

    @BeforeEach
    void setUp() throws Exception {
        database = connect();
        // players goes first because its team column references teams, and dropping teams first
        // would break that reference where foreign keys are enforced.
        database.executeUpdate("DROP TABLE IF EXISTS players");
        database.executeUpdate("DROP TABLE IF EXISTS teams");
        teams = new TestFactory<>(Team.class, "teams", database);
        players = new TestFactory<>(Player.class, "players", database);
        createTables();
    }

    @AfterEach
    void tearDown() throws Exception {
        database.getDatabaseConnection().close();
    }

    /**
     * The blank model's id stays null, so insert can fill in the generated key.
     */
    Player player(String name, int age) {
        Player player = players.prepareBlankModel();
        player.name = name;
        player.uuid = UUID.randomUUID();
        player.age = age;
        return player;
    }

    /**
     * Team keys are not generated, so the helper sets a random UUID itself.
     */
    Team team(String name) {
        Team team = teams.prepareBlankModel();
        team.id = UUID.randomUUID();
        team.name = name;
        return team;
    }

    @Test
    void insertFillsGeneratedKeysAndWritesAliasedAndFormattedColumns() throws Exception {
        Player alice = player("Alice", 30);
        assertTrue(players.insert(alice));
        assertNotNull(alice.id);

        Player[] pair = {player("Bob", 20), player("Carol", 40)};
        assertTrue(players.insert(pair));
        // A batch insert fills keys in array order: if alice got n, Bob gets n+1 and Carol n+2.
        assertEquals(alice.id + 1, pair[0].id);
        assertEquals(alice.id + 2, pair[1].id);

        Player dan = player("Dan", 50);
        // With false the row is still written (four rows follow), but the generated key is not
        // read back into dan.id.
        assertTrue(players.insert(dan, false));
        assertNull(dan.id);
        assertEquals(4, players.selectAll().size());

        Result row = database.executeQuery("SELECT name, age, uuid FROM players WHERE id = " + alice.id).next();
        // The stored name is "alice" because LowerCaseFormat applies on write; the uuid column
        // holds text that getUUID parses by label or by index.
        assertEquals("alice", row.getString("name"));
        assertEquals(30, row.getInt("age"));
        assertEquals(alice.uuid, row.getUUID("uuid"));
        assertEquals(alice.uuid, row.getUUID(3));
    }

    @Test
    void findAndSelectReadRowsBackIntoModels() {
        Player alice = player("Alice", 30);
        players.insert(alice);
        players.insert(player("Bob", 20));
        players.insert(player("Carol", 10));

        Player found = players.find(alice.id);
        assertEquals("alice", found.name);
        assertEquals(30, found.age);
        assertEquals(alice.uuid, found.uuid);
        assertTrue(found.existsInDatabase());
        assertNull(players.find(alice.id + 100));

        // Reads as age > 25 OR name = 'bob'. Alice (30) and Bob match and Carol (10) does not, and
        // the assertion expects Bob second.
        Condition condition = new ConditionBuilder(Condition.fieldGreaterThan("players.age", 25, database))
                .or(Condition.fieldEquals("players.name", "bob", database)).build();
        List<Player> selected = players.select(condition);
        assertEquals(2, selected.size());
        assertEquals("bob", selected.get(1).name);
        assertEquals(3, players.selectAll().size());
    }

    @Test
    void formatsAndOriginalValuesFollowTheModel() throws Exception {
        Team red = team("Red");
        assertTrue(teams.insert(red, false));
        // UpperCaseFormat turns "Red" into the stored "RED".
        assertEquals("RED", database.executeQuery("SELECT name FROM teams").next().getString(1));

        Team found = teams.find(red.id);
        assertEquals(red.id, found.id);
        found.name = "Blue";
        // getOriginalValue gives the value loaded from the row, not the edited field; an unknown
        // field, or a model never loaded from a row, throws.
        assertEquals("RED", found.getOriginalValue("name", String.class));
        assertThrows(IllegalArgumentException.class, () -> found.getOriginalValue("colour", String.class));

        Team blank = teams.prepareBlankModel();
        assertFalse(blank.existsInDatabase());
        assertThrows(IllegalArgumentException.class, () -> blank.getOriginalValue("name", String.class));
    }

    @Test
    void updateWritesTheModelNamedFieldsOrGivenFieldsWhere() {
        Player alice = player("Alice", 30);
        players.insert(alice);

        alice.name = "Alicia";
        alice.age = 31;
        // Only age is written; reselect then replaces the edited name in memory with the stored
        // "alice".
        assertTrue(players.update(alice, "players.age"));
        assertTrue(players.reselect(alice));
        assertEquals("alice", alice.name);
        assertEquals(31, alice.age);

        alice.name = "Alicia";
        // With no field names the name is written as well, stored lowercased as "alicia".
        assertTrue(players.update(alice));
        assertEquals("alicia", players.find(alice.id).name);

        alice.age = 40;
        // The fourth field is age, the one with sorting index 3.
        ModelField[] age = {players.getFields().get(3)};
        // The given condition picks the row instead of the key; the stored name is already
        // "alicia", so the row matches.
        assertTrue(players.update(alice, age, Condition.fieldEquals("players.name", "alicia", database)));
        assertEquals(40, players.find(alice.id).age);

        // An unknown field name throws; an empty field array with no condition returns false.
        assertThrows(IllegalArgumentException.class, () -> players.update(alice, "colour"));
        assertFalse(players.update(alice, new ModelField[0], null));
    }

    @Test
    void deleteRemovesTheModelOrTheRowsOfACondition() {
        Player alice = player("Alice", 30);
        players.insert(alice);
        players.insert(new Player[] {player("Bob", 20), player("Carol", 10)});

        Player found = players.find(alice.id);
        assertTrue(players.delete(found));
        assertFalse(found.existsInDatabase());
        assertNull(players.find(alice.id));

        // Names are matched in their stored lower case.
        assertTrue(players.delete(Condition.fieldIn("players.name", new Object[] {"bob", "carol"}, database)));
        assertTrue(players.selectAll().isEmpty());
    }

    @Test
    void reselectRefreshesModelsByTextKeyAndClearsVanishedOnes() throws Exception {
        Team red = team("Red");
        Team blue = team("Blue");
        // false because the team keys were set by the caller.
        assertTrue(teams.insert(new Team[] {red, blue}, false));

        red.name = "changed";
        assertTrue(teams.reselect(red));
        assertEquals("RED", red.name);

        // Deleted behind the factory's back; reselecting both still returns true, refreshes red
        // and marks blue as gone.
        database.executeUpdate("DELETE FROM teams WHERE name = 'BLUE'");
        red.name = "changed";
        assertTrue(teams.reselect(new Team[] {red, blue}));
        assertEquals("RED", red.name);
        assertTrue(red.existsInDatabase());
        assertFalse(blue.existsInDatabase());
        Team unsaved = teams.prepareBlankModel();
        red.name = "changed";
        // An unsaved model in the array still reports not existing, while red beside it is
        // refreshed.
        assertTrue(teams.reselect(new Team[] {unsaved, red}));
        assertEquals("RED", red.name);
        assertFalse(unsaved.existsInDatabase());
        assertThrows(IllegalArgumentException.class, () -> teams.reselect(new Team[0]));
    }

    @Test
    void quotesAndBackslashesInValuesRoundTrip() {
        // Holds a single quote, a backslash, double quotes and backticks, and is already lower
        // case so LowerCaseFormat leaves it unchanged for the comparison.
        String name = "o'brien \\' \"x\" `y`";
        Player player = player(name, 1);
        assertTrue(players.insert(player));
        List<Player> found = players.select(Condition.fieldEquals("players.name", name, database));
        assertEquals(1, found.size());
        assertEquals(name, found.get(0).name);
    }

    @Test
    void failingStatementsAreLoggedAndReportedAsFalseOrNull() {
        // No such table, so each of the three calls fails, returning false or null, and the three
        // calls leave three log entries.
        TestFactory<Player> missing = new TestFactory<>(Player.class, "missing", database);
        assertFalse(missing.insert(player("Alice", 30)));
        assertNull(missing.selectAll());
        assertFalse(missing.reselect(player("Bob", 20)));
        assertEquals(3, missing.logged.size());
    }
}
