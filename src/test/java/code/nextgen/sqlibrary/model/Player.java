/*
 * Defines the annotated model behind the players table in the shared tests. Each public field is a
 * column, and its Schema attributes, key annotations and Fillable sorting index, format and alias
 * govern how the schema is built and how values are written and read back.
 */
package code.nextgen.sqlibrary.model;

import java.util.UUID;

import code.nextgen.sqlibrary.database.utils.Result;
import code.nextgen.sqlibrary.model.annotation.Fillable;
import code.nextgen.sqlibrary.model.annotation.ForeignKey;
import code.nextgen.sqlibrary.model.annotation.PrimaryKey;
import code.nextgen.sqlibrary.model.annotation.Schema;
import code.nextgen.sqlibrary.model.annotation.UniqueKey;
import code.nextgen.sqlibrary.model.common.LowerCaseFormat;
import code.nextgen.sqlibrary.model.common.UUIDFormat;

/** A row of "players": a generated key, formats, an alias and a foreign key to "teams". */
public class Player extends Model {

    /**
     * Integer, so it stays null until a generated key is filled in; the key name becomes
     * CONSTRAINT `pk_players`.
     */
    @PrimaryKey(name = "pk_players")
    @Schema(attributes = "INT NOT NULL AUTO_INCREMENT")
    @Fillable(sortingIndex = 0)
    public Integer id;

    /**
     * Uniqueness applies to the lowercased value, so "Alice" and "alice" collide.
     */
    @UniqueKey(name = "uq_players_name")
    @Schema(attributes = "VARCHAR(64) NOT NULL")
    @Fillable(sortingIndex = 1, formatField = LowerCaseFormat.class)
    public String name;

    @Schema(attributes = "CHAR(36)")
    @Fillable(sortingIndex = 2, formatField = UUIDFormat.class)
    public UUID uuid;

    /**
     * With no name, this gives an unnamed composite key over uuid and age.
     */
    @UniqueKey(references = {"uuid", "age"})
    @Schema(attributes = "INT NOT NULL")
    @Fillable(sortingIndex = 3, as = "player_age")
    public int age;

    /**
     * Deleting a team deletes its players.
     */
    @ForeignKey(table = "teams", key = "id", onDelete = ForeignKey.CASCADE)
    @Schema(attributes = "CHAR(36)")
    @Fillable(sortingIndex = 4, formatField = UUIDFormat.class)
    public UUID team;

    public Player(ModelFactory<Model> factory, Result result) throws IllegalAccessException, InstantiationException {
        super(factory, result);
    }
}
