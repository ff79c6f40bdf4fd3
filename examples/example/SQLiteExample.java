// Example of the library: a model and its factory on a SQLite file (schema, insert, select, update, delete).
package example;

import code.nextgen.sqlibrary.database.DatabaseConnection;
import code.nextgen.sqlibrary.database.SQLiteConnection;
import code.nextgen.sqlibrary.database.utils.Result;
import code.nextgen.sqlibrary.model.Model;
import code.nextgen.sqlibrary.model.ModelFactory;
import code.nextgen.sqlibrary.model.annotation.Fillable;
import code.nextgen.sqlibrary.model.annotation.PrimaryKey;
import code.nextgen.sqlibrary.model.annotation.Schema;
import code.nextgen.sqlibrary.model.utils.Condition;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLiteExample {

    public static class Player extends Model {

        /**
         * The key comes from the INTEGER PRIMARY KEY column attribute, which SQLite fills with a
         * generated value when id is left null.
         */
        @PrimaryKey(schema = false)
        @Schema(attributes = "INTEGER PRIMARY KEY")
        @Fillable(sortingIndex = 0)
        public Integer id;

        @Schema(attributes = "TEXT NOT NULL")
        @Fillable(sortingIndex = 1)
        public String name;

        @Schema(attributes = "INTEGER NOT NULL")
        @Fillable(sortingIndex = 2)
        public int score;

        public Player(ModelFactory<Model> factory, Result result) throws IllegalAccessException, InstantiationException {
            super(factory, result);
        }
    }

    public static class PlayerFactory extends ModelFactory<Player> {

        private final DatabaseConnection database;

        public PlayerFactory(DatabaseConnection database) {
            super(Player.class);
            this.database = database;
        }

        @Override
        public String getTable() {
            return "players";
        }

        @Override
        public DatabaseConnection getDatabase() {
            return database;
        }

        @Override
        public void log(Level level, String message, Throwable throwable) {
            Logger.getLogger("SQLiteExample").log(level, message, throwable);
        }
    }

    public static void main(String[] args) throws Exception {
        // The database file lives only for this run; deleteOnExit removes it when the JVM exits.
        File file = File.createTempFile("sqlibrary-example", ".db");
        file.deleteOnExit();
        PlayerFactory players = new PlayerFactory(new SQLiteConnection(file));
        // Creates the table; without it the insert below would fail.
        players.buildSchema();

        Player alice = players.prepareBlankModel();
        alice.name = "alice";
        alice.score = 10;
        players.insert(alice);
        // insert has written the generated key back into alice.id.
        System.out.println("Inserted " + alice.name + " with id " + alice.id);

        alice.score = 25;
        // Writes only the score column.
        players.update(alice, "score");
        // Through the connection's profile this becomes `players`.`score` > '20', so only alice
        // (25) matches.
        for (Player player : players.select(Condition.fieldGreaterThan("players.score", 20, players.getDatabase()))) {
            System.out.println("Selected " + player.name + " with score " + player.score);
        }

        players.delete(alice);
        System.out.println("Players left after delete: " + players.selectAll().size());
        // The JDBC connection is closed explicitly before exit.
        players.getDatabase().getDatabaseConnection().close();
    }
}
