/*
 * Inverts the result of a wrapped predicate through Predicates.testNot.
 */
package app.predicate;

import androidx.core.util.Predicate;

public final class NegatedPredicate implements Predicate {

    public final Predicate predicate;

    public NegatedPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object obj) {
        return Predicates.testNot(predicate, obj);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicates.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        // Wraps this object again rather than returning the inner predicate, so negating twice
        // gives two layers that cancel in result.
        return Predicates.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicates.or(this, predicate);
    }
}
