/*
 * Combines two predicates with logical OR through Predicates.testOr. and, or and negate wrap this
 * object in further composites.
 */
package app.predicate;

import androidx.core.util.Predicate;

public final class OrPredicate implements Predicate {

    public final Predicate first;
    public final Predicate second;

    public OrPredicate(Predicate first, Predicate second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object obj) {
        // Short-circuits: a true result from first means second.test is never called.
        return Predicates.testOr(first, second, obj);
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
