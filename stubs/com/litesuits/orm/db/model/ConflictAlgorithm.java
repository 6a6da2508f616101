package com.litesuits.orm.db.model;

/**
 * Stand-in for LiteOrm's ConflictAlgorithm (LiteOrm is not served): what a write does when it
 * breaks a constraint, as SQLite's "INSERT OR ..." clause names it.
 */
public enum ConflictAlgorithm {
    None(""),
    Rollback(" OR ROLLBACK "),
    Abort(" OR ABORT "),
    Fail(" OR FAIL "),
    Ignore(" OR IGNORE "),
    Replace(" OR REPLACE ");

    private final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    public String getAlgorithm() {
        return sql;
    }
}
