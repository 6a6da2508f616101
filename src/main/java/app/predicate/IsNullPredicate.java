/*
 * Stateless predicate whose test is true only for a null argument. INSTANCE is shared, so there is
 * no need to create new ones.
 */
package app.predicate;

import androidx.core.util.Predicate;

public final class IsNullPredicate implements Predicate {

    public static final IsNullPredicate INSTANCE = new IsNullPredicate();

    @Override
    public final boolean test(Object obj) {
        return Predicates.isNull(obj);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicates.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return Predicates.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicates.or(this, predicate);
    }
}
