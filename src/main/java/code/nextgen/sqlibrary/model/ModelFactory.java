/*
 * Maps the public @Fillable fields of a model class onto one database table. It builds SQL text
 * for select, insert, update, delete, reselect and CREATE TABLE, and turns result rows into model
 * instances by reflection. Subclasses supply the table name, the connection and the log sink. The
 * constructor fixes the field order and the primary field once. Each statement after that is
 * quoted through the connection's SQLWrappingProfile and run by the protected execute helpers,
 * which log SQL or driver-loading exceptions and then report failure as null or false.
 */
package code.nextgen.sqlibrary.model;

import code.nextgen.sqlibrary.database.DatabaseConnection;
import code.nextgen.sqlibrary.database.utils.Result;
import code.nextgen.sqlibrary.database.utils.ResultMap;
import code.nextgen.sqlibrary.model.annotation.Fillable;
import code.nextgen.sqlibrary.model.statement.QueryBuilder;
import code.nextgen.sqlibrary.model.statement.UpdateBuilder;
import code.nextgen.sqlibrary.model.utils.Condition;
import code.nextgen.sqlibrary.model.utils.SQLWrappingProfile;
import code.nextgen.sqlibrary.utils.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * getDatabase is called again for every statement rather than cached, so a subclass may return a
 * different connection, or null, between calls.
 */
public abstract class ModelFactory<T extends Model> {

    /**
     * Sorted by ModelFieldComparator in the constructor. This order sets the SELECT column list,
     * the INSERT column and value order and the schema lines. getFields returns this same list, so
     * a caller that changes it changes every later statement.
     */
    private final List<ModelField> fields = new ArrayList<ModelField>();
    private final Class<? extends T> typeClass;
    /**
     * Null when no field carries a primary key annotation. In that case find, reselect and
     * getDefaultCondition throw IllegalArgumentException, and insert writes no keys back.
     */
    private final ModelField primaryField;

    /**
     * A null engine leaves the ENGINE clause out of the schema text.
     */
    private String engine;

    public abstract String getTable();

    public abstract DatabaseConnection getDatabase();

    public ModelFactory(Class<? extends T> typeClass) {
        this.typeClass = typeClass;

        // getFields yields only public fields, inherited ones included. A field whose ModelField
        // cannot be built is logged and left out, so the table mapping simply lacks that column.
        for (Field field : typeClass.getFields()) {
            if (field.getAnnotation(Fillable.class) == null) {
                continue;
            }
            try {
                this.fields.add(new ModelField(field, this));
            }
            catch (InstantiationException | IllegalAccessException ex) {
                this.log(Level.WARNING, "Could not initialize Field Format for model field '" + field.getName() + "';", ex);
            }
        }
        // The sort runs before the primary search, so "first" means first in comparator order, not
        // in reflection order, which Java does not specify.
        Collections.sort(this.fields, ModelField.ModelFieldComparator.getComparator());

        // the first field marked as primary key becomes the primary field
        ModelField primaryField = null;
        for (ModelField field : fields) {
            if (field.getPrimaryKey() == null) {
                continue;
            }
            primaryField = field;
            break;
        }
        this.primaryField = primaryField;
    }

    public Class<? extends T> getModelClass() {
        return typeClass;
    }

    public ModelField getPrimaryField() {
        return primaryField;
    }

    /**
     * Gets the table's field properties resolved via annotations from the model.
     *
     * @return All the fields in the model table.
     */
    public List<ModelField> getFields() {
        return fields;
    }

    public void setDatabaseEngine(String engine) {
        this.engine = engine;
    }

    public String getDatabaseEngine() {
        return engine;
    }

    /**
     * Holds {TABLE} and {FIELDS} placeholders for buildSchema to fill. With engine "E" the tail
     * comes out as "\n)ENGINE=E;", with nothing between the parenthesis and ENGINE.
     */
    public String getSchemaFormat() {
        String engine = this.engine;
        if (engine == null) {
            engine = "";
        }
        else {
            engine = "ENGINE=" + engine;
        }

        return "CREATE TABLE IF NOT EXISTS {TABLE} (\n\t{FIELDS}\n)" + engine + ";";
    }

    /**
     * Selects on equality with the table-qualified primary column and returns only the first row.
     * It returns null when there are no rows or when select itself returned null.
     */
    public T find(Object id) {
        if (this.getPrimaryField() == null) {
            throw new IllegalArgumentException("PrimaryKey Annotation not defined in Model.");
        }
        List<T> results = this.select(Condition.fieldEquals(this.getPrimaryField().getTableAndColumn(), id, this.getDatabase()));
        if (results == null || results.size() < 1) {
            return null;
        }
        return results.get(0);
    }

    public List<T> select(Condition condition) {
        // Each column is named as wrapped table.column, plus a wrapped alias when columnAs is set,
        // so a Result can be read by alias.
        List<String> fieldNames = new ArrayList<String>();
        SQLWrappingProfile profile = getProfile();
        for (ModelField field : this.fields) {
            if (field.getColumnAs() == null) {
                fieldNames.add(profile.wrapField(field.getTableAndColumn()));
            }
            else {
                fieldNames.add(profile.wrapField(field.getTableAndColumn()) + " AS " + profile.wrapField(field.getColumnAs()));
            }
        }

        String table = this.getTable();

        StringBuilder select = new StringBuilder();
        select.append("SELECT ");
        select.append(StringUtils.join(", ", fieldNames));
        select.append(" FROM " + profile.wrapField(table));
        if (condition != null) {
            select.append(" WHERE " + condition.getCondition());
        }

        // A null map means there was no database or the query failed, and it yields null, as does a
        // model that cannot be built from a row. No rows yields an empty list.
        ResultMap map = this.executeQuery(select + ";");
        if (map == null) {
            return null;
        }

        List<T> models = new ArrayList<T>();
        try {
            // The constructor is looked up once per call. Each row is passed to it together with
            // this factory, so a row's model is built from its Result.
            Constructor<? extends T> constructor = getMapConstructor(this.getModelClass());
            for (Result result : map.getResults()) {
                models.add(constructor.newInstance(this, result));
            }
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            this.log(Level.WARNING, "Could not access model constructor;", ex);
            return null;
        }
        return models;
    }

    /**
     * A null condition drops the WHERE clause, so every row of the table is read.
     */
    public List<T> selectAll() {
        return select(null);
    }

    @SuppressWarnings("unchecked")
    public boolean insert(T model) {
        // Array.newInstance makes an array of the runtime model class, so the unchecked cast
        // holds. Storing a model that is not an instance of typeClass throws ArrayStoreException.
        T[] models = (T[]) Array.newInstance(this.typeClass, 1);
        models[0] = model;
        return insert(models, true);
    }

    /**
     * Writes generated keys back by default.
     */
    public boolean insert(T[] models) {
        return insert(models, true);
    }

    @SuppressWarnings("unchecked")
    public boolean insert(T model, boolean updateWithGeneratedKeys) {
        T[] models = (T[]) Array.newInstance(this.typeClass, 1);
        models[0] = model;
        return insert(models, updateWithGeneratedKeys);
    }

    /**
     * Returns true only if every statement ran. When write-back is on and a primary field exists,
     * models whose keys are null get the generated keys. The path depends on whether the driver
     * can return generated keys.
     */
    public boolean insert(T[] models, boolean updateWithGeneratedKeys) {
        List<String> fieldNames = new ArrayList<String>();
        SQLWrappingProfile profile = getProfile();
        // Every mapped field is listed, the primary one included, so the primary column receives
        // whatever the model holds, possibly null.
        for (ModelField field : fields) {
            // An alias belongs to the SELECT only; the INSERT names the column itself.
            fieldNames.add(profile.wrapField(field.getColumn()));
        }

        String table = profile.wrapField(this.getTable());
        String fieldsStr = StringUtils.join(", ", fieldNames);
        String insert = "INSERT INTO " + table + "(" + fieldsStr + ") VALUES ";

        // Without driver support for generated keys, rows cannot be batched and matched to keys
        // afterwards, so each model gets its own INSERT followed by a key query.
        if (updateWithGeneratedKeys && primaryField != null && !this.getDatabase().generatedKeysSupport()) {
            // insert one by one as entries cannot be batched and returned post batching;
            for (T model : models) {
                List<Object> values = new ArrayList<Object>();
                for (ModelField field : fields) {
                    try {
                        values.add(field.getValue(model));
                    }
                    catch (IllegalArgumentException | IllegalAccessException ex) {
                        this.log(Level.WARNING, "Failed to access field value;", ex);
                        return false;
                    }
                }
                // Each model is a separate statement. A failure part way returns false, while
                // models already inserted stay in the table with their keys written back.
                boolean success = this.executeUpdate(insert + "(" + profile.escapeWrapJoin(",", values) + ");") ;
                if (!success) {
                    return false;
                }

                // get inserted model's generated key manually, as the driver does not return generated keys
                ResultMap map = this.executeQuery("SELECT last_insert_rowid()");
                if (map == null) {
                    return false;
                }
                if (!map.hasNext()) {
                    continue;
                }
                try {
                    // Column 1 of the first row is stored as returned, with no type conversion,
                    // unlike the batched path.
                    this.primaryField.setValue(model, map.next().get(1));
                }
                catch (IllegalArgumentException | IllegalAccessException ex) {
                    this.log(Level.WARNING, "Failed to set model primary field.", ex);
                    return false;
                }
            }
            return true;
        }
        else {
            // Builds one "(v1,v2)" tuple per model from escapeWrapJoin, then joins them with ", "
            // into a single multi-row INSERT.
            List<String> valueStrings = new ArrayList<String>();
            for (T model : models) {
                List<Object> values = new ArrayList<Object>();
                for (ModelField field : fields) {
                    try {
                        values.add(field.getValue(model));
                    }
                    catch (IllegalArgumentException | IllegalAccessException ex) {
                        this.log(Level.WARNING, "Failed to access field value;", ex);
                        return false;
                    }
                }
                valueStrings.add("(" + profile.escapeWrapJoin(",", values) + ")");
            }
            String valueStr = StringUtils.join(", ", valueStrings);
            insert = insert + valueStr + ";";
            // Keys are requested only when there is a primary field to receive them and the caller
            // asked for them.
            if (this.getPrimaryField() != null && updateWithGeneratedKeys) {
                ResultMap map = this.executeUpdateReturnGeneratedKeys(insert);
                if (map == null) {
                    return false;
                }
                // Keys are handed out in array order. A model whose primary value is already
                // non-null is skipped without using a key. Example: with models [A(id=5), B(null),
                // C(null)] and keys k1, k2, B gets k1 and C gets k2. If the keys run out, the
                // remaining models keep null and the method still returns true.
                for (Model model : models) {
                    if (!map.hasNext()) {
                        return true;
                    }
                    try {
                        if (this.primaryField.getValue(model) != null) {
                            continue;
                        }
                    }
                    catch (IllegalArgumentException | IllegalAccessException ex) {
                        this.log(Level.WARNING, "Failed to access Primary Key field", ex);
                        return false;
                    }
                    Result result = map.next();
                    try {
                        // Column 1 is converted to the primary field's wrapper or format type
                        // before it is assigned.
                        this.getPrimaryField().setValue(model, result.get(1, this.getPrimaryField().getWrapperOrFormatDatabaseType()));
                    }
                    catch (IllegalArgumentException | IllegalAccessException ex) {
                        this.log(Level.WARNING, "Failed to set Primary Field value;", ex);
                        return false;
                    }
                }
                return true;
            } else {
                // With no primary field or no write-back, this is a plain update that only reports
                // success.
                return this.executeUpdate(insert);
            }
        }
    }


    /**
     * Writes every mapped field, the primary column included, to the row whose primary value
     * equals the model's current one.
     */
    public boolean update(T model) {
        Condition where = this.getDefaultCondition(model);
        ModelField[] fieldArr = this.fields.toArray(new ModelField[this.fields.size()]);
        return this.update(model, fieldArr, where);
    }

    /**
     * A name may be the bare column or table.column. Matches keep this.fields order, not argument
     * order. The inner break adds each field at most once, even when names repeat. Names that
     * match nothing are ignored unless none match.
     */
    public boolean update(T model, String... fieldNames) {
        List<ModelField> fieldList = new ArrayList<>();
        for (ModelField field : this.fields) {
            for (String fieldName : fieldNames) {
                if (field.getColumn().equals(fieldName) || field.getTableAndColumn().equals(fieldName)) {
                    fieldList.add(field);
                    break;
                }
            }
        }

        if (fieldList.size() == 0) {
            throw new IllegalArgumentException("Could not match any provided fields.");
        }

        return this.update(model, fieldList.toArray(new ModelField[fieldList.size()]), this.getDefaultCondition(model));
    }

    /**
     * An empty field array returns false without running SQL. SET uses bare column names, while
     * the WHERE comes from the caller.
     */
    public boolean update(T model, ModelField[] fields, Condition where) {
        SQLWrappingProfile profile = this.getDatabase().getProfile();
        if (fields.length == 0) {
            return false;
        }
        List<String> fieldStrings = new ArrayList<String>();
        for (ModelField field : fields) {
            try {
                fieldStrings.add(profile.wrapField(field.getColumn()) + "=" + profile.escapeWrap(field.getValue(model)));
            }
            catch (IllegalArgumentException | IllegalAccessException ex) {
                this.log(Level.WARNING, "Failed to access Model Value;", ex);
                return false;
            }
        }
        String update = "UPDATE " + profile.wrapField(this.getTable()) + " SET ";
        update = update + StringUtils.join(", ", fieldStrings);

        // With no condition, the statement has no WHERE and applies to every row of the table.
        if (where == null) {
            return this.executeUpdate(update + ";");
        } else {
            return this.executeUpdate(update + " WHERE " + where.getCondition() + ";");
        }
    }

    /**
     * Deletes by the model's primary value, then clears the model through updateFromResult(null).
     * A failure while clearing is ignored and the method still returns true.
     */
    public boolean delete(T model) {
        if (!this.delete(this.getDefaultCondition(model))) {
            return false;
        }
        try {
            model.updateFromResult(null);
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            // ignored
        }
        return true;
    }

    /**
     * where.getCondition() is called unconditionally, so a null condition throws
     * NullPointerException.
     */
    public boolean delete(Condition where) {
        return this.executeUpdate("DELETE FROM " + this.getProfile().wrapField(this.getTable()) + " WHERE " + where.getCondition() + ";");
    }

    @SuppressWarnings("unchecked")
    public boolean reselect(T model) {
        T[] tArray = (T[]) Array.newInstance(model.getClass(), 1);
        tArray[0] = model;
        return this.reselect(tArray);
    }

    /**
     * Collects each model's primary value into one IN condition, so every model is refreshed by a
     * single query.
     */
    public boolean reselect(T[] models) {
        if (this.getPrimaryField() == null) {
            throw new IllegalArgumentException("PrimaryKey Annotation not defined in Model.");
        } else if (models.length == 0) {
            throw new IllegalArgumentException("Provided model array is empty.");
        }

        List<Object> ids = new ArrayList<Object>();
        for (T model : models) {
            try {
                ids.add(this.primaryField.getValue(model));
            }
            catch (IllegalArgumentException | IllegalAccessException ex) {
                this.log(Level.WARNING, "Failed to get PrimaryKey value from model;", ex);
                return false;
            }
        }
        return this.reselect(models, Condition.fieldIn(this.getPrimaryField().getTableAndColumn(), ids.toArray(new Object[ids.size()]), this.getDatabase()));
    }

    /**
     * Runs the select and then, for each model, scans the rows for one whose primary column, read
     * by alias or table.column, equals the model's value through equals(). Key types must
     * therefore match: an Integer 5 is not equal to a Long 5. Models with no matching row are
     * cleared with updateFromResult(null). Returns false on any query or reflection failure.
     */
    public boolean reselect(T[] models, Condition where) {
        if (models.length < 1) {
            throw new IllegalArgumentException("At least one model is required to reselect.");
        }
        List<String> fieldNames = new ArrayList<String>();
        SQLWrappingProfile profile = getProfile();
        for (ModelField field : this.fields) {
            if (field.getColumnAs() == null) {
                fieldNames.add(profile.wrapField(field.getTableAndColumn()));
            }
            else {
                fieldNames.add(profile.wrapField(field.getTableAndColumn()) + " AS " + profile.wrapField(field.getColumnAs()));
            }
        }

        String table = this.getTable();

        StringBuilder select = new StringBuilder();
        select.append("SELECT ");
        select.append(StringUtils.join(", ", fieldNames));
        select.append(" FROM " + profile.wrapField(table));
        if (where != null) {
            select.append(" WHERE " + where.getCondition());
        }

        ResultMap map = this.executeQuery(select + ";");
        if (map == null) {
            return false;
        }
        for (T model : models) {
            Object modelPrimary;
            try {
                modelPrimary = this.primaryField.getValue(model);
            }
            catch (IllegalArgumentException | IllegalAccessException ex) {
                this.log(Level.WARNING, "Failed to obtain primary key field value;", ex);
                return false;
            }
            boolean matchFound = false;
            for (Result result : map.getResults()) {
                // The key is read under the alias when one exists, matching the column label that
                // the SELECT above produces.
                Object primaryKey = result.get(this.primaryField.getAsOrTableAndColumn());
                if (primaryKey != null && primaryKey.equals(modelPrimary)) {
                    matchFound = true;
                    try {
                        model.updateFromResult(result);
                    }
                    catch (IllegalArgumentException | IllegalAccessException ex) {
                        this.log(Level.WARNING, "Could not update model from result;", ex);
                        return false;
                    }
                    break;
                }
            }
            if (!matchFound) {
                try {
                    model.updateFromResult(null);
                }
                catch (IllegalArgumentException | IllegalAccessException ex) {
                    this.log(Level.WARNING, "Unexpected Exception Caught;", ex);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Throws when no primary field exists. Logs and returns null when the model's primary value
     * cannot be read.
     */
    public Condition getDefaultCondition(T model) {
        if (this.getPrimaryField() == null) {
            throw new IllegalArgumentException("PrimaryKey Annotation not defined in Model.");
        }
        try {
            return Condition.fieldEquals(
                    this.getPrimaryField().getTableAndColumn(), this.primaryField.getValue(model), this.getDatabase()
            );
        }
        catch (IllegalArgumentException | IllegalAccessException ex) {
            this.log(Level.WARNING, "Failed to access model primary key field;", ex);
            return null;
        }
    }

    /**
     * getConstructor finds only a public constructor whose parameters are exactly (ModelFactory,
     * Result). Model classes without one cannot be built by select or prepareBlankModel.
     */
    private static <T> Constructor<? extends T> getMapConstructor(Class<? extends T> modelClass) throws NoSuchMethodException, SecurityException {
        return modelClass.getConstructor(ModelFactory.class, Result.class);
    }

    /**
     * Passes a null Result, so the model's own constructor decides what a blank instance holds.
     * Returns null after logging if the lookup or the call fails.
     */
    public T prepareBlankModel() {
        try {
            Constructor<? extends T> constructor = getMapConstructor(this.typeClass);
            return constructor.newInstance(this, null);
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            this.log(Level.WARNING, "Could not access model constructor;", ex);
        }
        return null;
    }

    /**
     * Forwards to the abstract log with no throwable.
     */
    public void log(Level level, String message) {
        this.log(level, message, null);
    }

    public abstract void log(Level level, String message, Throwable throwable);

    public SQLWrappingProfile getProfile() {
        return this.getDatabase().getProfile();
    }

    /**
     * Column definitions come first, with null ones skipped, followed by every field's
     * constraints, all joined with ",\n\t". Example: lines "a INT" and "b TEXT" with constraint
     * "PRIMARY KEY(a)" fill {FIELDS} as "a INT,\n\tb TEXT,\n\tPRIMARY KEY(a)".
     */
    public boolean buildSchema() {
        SQLWrappingProfile profile = this.getProfile();
        List<String> lines = new ArrayList<String>();
        for (ModelField field : this.fields) {
            String fieldSchema = field.getBuildSchema();
            if (fieldSchema == null) {
                continue;
            }
            lines.add(fieldSchema);
        }
        // add field constraints here.
        for (ModelField field : this.fields) {
            lines.addAll(field.getSchemaConstraints());
        }
        String schema = this.getSchemaFormat();
        schema = schema.replace("{TABLE}", profile.wrapField(this.getTable()));
        schema = schema.replace("{FIELDS}", StringUtils.join(",\n\t", lines));
        return this.executeUpdate(schema);
    }

    /**
     * Builder overloads render their SQL with the current profile, then use the string versions.
     */
    protected ResultMap executeQuery(QueryBuilder query) {
        return this.executeQuery(query.buildQuery(this.getProfile()));
    }

    /**
     * Returns null when there is no connection or when SQLException or ClassNotFoundException is
     * thrown. Callers in this class treat null as failure.
     */
    protected ResultMap executeQuery(String query) {
        DatabaseConnection database = this.getDatabase();
        if (database == null) {
            return null;
        }
        try {
            return database.executeQuery(query);
        } catch (SQLException | ClassNotFoundException ex) {
            this.log(Level.WARNING, "Failed to execute update;", ex);
        }
        return null;
    }

    protected java.sql.ResultSet executeUnmappedQuery(QueryBuilder query) {
        return this.executeUnmappedQuery(query.buildQuery(this.getProfile()));
    }

    /**
     * Returns the driver's ResultSet unconverted, with the same null rules as executeQuery.
     */
    protected java.sql.ResultSet executeUnmappedQuery(String query) {
        DatabaseConnection database = this.getDatabase();
        if (database == null) {
            return null;
        }
        try {
            return database.executeUnmappedQuery(query);
        } catch (SQLException | ClassNotFoundException ex) {
            this.log(Level.WARNING, "Failed to execute update;", ex);
        }
        return null;
    }


    protected boolean executeUpdate(UpdateBuilder update) {
        return this.executeUpdate(update.buildUpdate(this.getProfile()));
    }

    /**
     * True means only that no exception was thrown. An UPDATE or DELETE that matches zero rows
     * still returns true.
     */
    protected boolean executeUpdate(String update) {
        DatabaseConnection database = this.getDatabase();
        if (database == null) {
            return false;
        }
        try {
            database.executeUpdate(update);
            return true;
        } catch (SQLException | ClassNotFoundException ex) {
            this.log(Level.WARNING, "Failed to execute update;", ex);
        }
        return false;
    }

    protected ResultMap executeUpdateReturnGeneratedKeys(UpdateBuilder update) {
        return this.executeUpdateReturnGeneratedKeys(update.buildUpdate(this.getProfile()));
    }

    /**
     * Within this class, only the batched insert path and the builder overload call this method.
     */
    private ResultMap executeUpdateReturnGeneratedKeys(String update) {
        DatabaseConnection database = this.getDatabase();
        if (database == null) {
            return null;
        }
        try {
            return database.executeUpdateReturnGeneratedKeys(update);
        } catch (SQLException | ClassNotFoundException ex) {
            this.log(Level.WARNING, "Failed to execute update;", ex);
        }
        return null;
    }

    protected java.sql.ResultSet executeUpdateReturnUnmappedGeneratedKeys(UpdateBuilder update) {
        return this.executeUpdateReturnUnmappedGeneratedKeys(update.buildUpdate(this.getProfile()));
    }

    /**
     * Like the mapped version, but returns the driver's generated-keys ResultSet directly.
     */
    protected java.sql.ResultSet executeUpdateReturnUnmappedGeneratedKeys(String update) {
        DatabaseConnection database = this.getDatabase();
        if (database == null) {
            return null;
        }
        try {
            return database.executeUpdateReturnUnmappedGeneratedKeys(update);
        } catch (SQLException | ClassNotFoundException ex) {
            this.log(Level.WARNING, "Failed to execute update;", ex);
        }
        return null;
    }
}
