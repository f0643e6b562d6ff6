package com.valtarex.lib.database;

/**
 * Helper for SQL text built by concatenation.
 */
public class SqlCmd {

    /**
     * Returns the value as an SQL string literal: wrapped in single quotes, with each embedded
     * quote doubled. Null gives the empty literal '', since the columns hold no NULLs.
     */
    public static String quote(String szValue) {
        if (szValue == null) {
            return "''";
        }
        return "'" + szValue.replace("'", "''") + "'";
    }
}
