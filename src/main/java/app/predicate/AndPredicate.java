/*
 * Combines two predicates with logical AND. test delegates to Predicates.testAnd, which checks
 * second only when first passes. and, or and negate wrap this object in a further composite, so
 * chained calls build nested objects.
 */
package app.predicate;

import androidx.core.util.Predicate;

public final class AndPredicate implements Predicate {

    public final Predicate first;
    public final Predicate second;

    public AndPredicate(Predicate first, Predicate second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object obj) {
        // Short-circuits: a false result from first means second.test is never called.
        return Predicates.testAnd(first, second, obj);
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
