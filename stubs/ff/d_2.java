package ff;

/**
 * Stand-in for LiteOrm's QueryBuilder (LiteOrm is not served), under the minified name its
 * importers use: a query of the rows of one model class.
 */
public class d_2<T> {
    private final Class<T> queryClass;

    public d_2(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }
}
