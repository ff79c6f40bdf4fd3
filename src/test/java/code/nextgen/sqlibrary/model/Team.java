/*
 * Model for the teams table, whose UUID key is chosen by the caller and stored as 36-character
 * text, and whose name is stored in upper case.
 */
package code.nextgen.sqlibrary.model;

import java.util.UUID;

import code.nextgen.sqlibrary.database.utils.Result;
import code.nextgen.sqlibrary.model.annotation.Fillable;
import code.nextgen.sqlibrary.model.annotation.PrimaryKey;
import code.nextgen.sqlibrary.model.annotation.Schema;
import code.nextgen.sqlibrary.model.common.UUIDFormat;
import code.nextgen.sqlibrary.model.common.UpperCaseFormat;

/** A row of "teams", keyed by a UUID stored as text; its schema suits both dialects. */
public class Team extends Model {

    /**
     * schema = false leaves the key to the column's PRIMARY KEY attribute and adds no separate
     * constraint, which the SQLite dialect accepts.
     */
    @PrimaryKey(schema = false)
    @Schema(attributes = "CHAR(36) PRIMARY KEY")
    @Fillable(sortingIndex = 0, formatField = UUIDFormat.class)
    public UUID id;

    @Schema(attributes = "VARCHAR(64)")
    @Fillable(sortingIndex = 1, formatField = UpperCaseFormat.class)
    public String name;

    public Team(ModelFactory<Model> factory, Result result) throws IllegalAccessException, InstantiationException {
        super(factory, result);
    }
}
