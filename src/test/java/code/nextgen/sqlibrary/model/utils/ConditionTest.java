/*
 * Checks the SQL text produced by the wrapping profiles and by the Condition factories and
 * builder, without running any statement. The MySQL and SQLite profiles wrap identifiers in
 * backticks and escape values each in their own way, while the blank profile passes text through.
 * Condition factories given a profile wrap the field and quote the value; those without one write
 * both raw.
 */
package code.nextgen.sqlibrary.model.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import code.nextgen.sqlibrary.database.MySQLConnection;
import code.nextgen.sqlibrary.database.SQLiteConnection;

class ConditionTest {

    private static final SQLWrappingProfile MYSQL = new MySQLConnection.MySQLWrappingProfile();
    private static final SQLWrappingProfile SQLITE = new SQLiteConnection.SQLiteWrappingProfile();
    private static final SQLWrappingProfile BLANK = SQLWrappingProfile.BlankWrappingProfile.getInstance();

    @Test
    void profilesWrapEachPartOfAFieldAndEscapeValuesInTheirDialect() {
        // Each dot-separated part is wrapped on its own, and a backtick inside a name is doubled:
        // na`me becomes `na``me`.
        assertEquals("`players`.`na``me`", MYSQL.wrapField("players.na`me"));
        assertEquals("players.name", BLANK.wrapField("players.name"));
        assertEquals("`a`,`b`", SQLITE.wrapFieldJoin(",", "a", "b"));

        // MySQL escapes the quote and the backslash with backslashes; SQLite only doubles the
        // quote and leaves the backslash alone.
        assertEquals("'it\\'s \\\\ x'", MYSQL.escapeWrap("it's \\ x"));
        assertEquals("'it''s \\ x'", SQLITE.escapeWrap("it's \\ x"));
        assertEquals("it's", BLANK.escapeWrap("it's"));
        assertEquals("it\\'s", MYSQL.escape("it's"));
        assertEquals("it's", BLANK.escape("it's"));

        // null becomes NULL and booleans 1 and 0, an SQLWrapper or Condition is inserted verbatim,
        // and anything else is quoted, so 7 becomes '7'.
        assertEquals("NULL, 1, 0, NOW(), a = 1, '7'", MYSQL.escapeWrapJoin(", ", null, true, false,
                new SQLWrapper("NOW()"), Condition.build("a = 1"), 7));
    }

    @Test
    void conditionFactoriesAndBuilderComposeSqlText() {
        assertEquals("age = 3", Condition.fieldEquals("age", 3).getCondition());
        // A connection can stand in for a profile; its SQLite profile gives the same text as
        // SQLITE, with the number quoted.
        assertEquals("`age` = '3'", Condition.fieldEquals("age", 3, new SQLiteConnection(new File("unused.db"))).getCondition());
        assertEquals("`age` <= '3'", Condition.fieldEqualOrLessThan("age", 3, SQLITE).getCondition());
        assertEquals("`age` >= '3'", Condition.fieldEqualOrGreatorThan("age", 3, SQLITE).getCondition());
        assertEquals("`age` != '3'", Condition.notEqual("age", 3, SQLITE).getCondition());
        assertEquals("`age` <> '3'", Condition.notEqualOther("age", 3, SQLITE).getCondition());
        assertEquals("`age` < '3'", Condition.fieldLessThan("age", 3, SQLITE).getCondition());
        assertEquals("`age` > '3'", Condition.fieldGreaterThan("age", 3, SQLITE).getCondition());
        assertEquals("`age` IS NULL", Condition.fieldNull("age", SQLITE).getCondition());
        assertEquals("`age` IS NOT NULL", Condition.fieldNotNull("age", SQLITE).getCondition());
        // The LIKE value is escaped like any other, doubling the quote while keeping % as a
        // wildcard.
        assertEquals("`name` LIKE 'a''%'", Condition.fieldIsLike("name", "a'%", SQLITE).getCondition());
        assertEquals("`age` IN ('1', '2')", Condition.fieldIn("age", new Object[] {1, 2}, SQLITE).getCondition());
        assertEquals("`age` BETWEEN '1' AND '9'", Condition.fieldBetween("age", 1, 9, SQLITE).getCondition());
        assertEquals("NOT a = 1", Condition.not(Condition.build("a = 1")).getCondition());

        // The builder joins parts in call order without parentheses, so SQL precedence applies and
        // AND binds before OR.
        Condition built = new ConditionBuilder(Condition.build("a = 1")).and("b = 2").or(Condition.build("c = 3")).build();
        assertEquals("a = 1 AND b = 2 OR c = 3", built.getCondition());
    }
}
