package com.litesuits.orm.db.assit;

/**
 * Stand-in for LiteOrm's QueryBuilder (LiteOrm is not served): a query
 * of the rows of one model class.
 */
public class QueryBuilder<T> {
    private final Class<T> queryClass;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }
}
