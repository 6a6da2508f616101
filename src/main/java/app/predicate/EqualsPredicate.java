/*
 * Matches objects equal to a fixed target. test calls target.equals(obj), so the target must be
 * non-null; Predicates.isEqual sends null targets to IsNullPredicate instead.
 */
package app.predicate;

import androidx.core.util.Predicate;

public final class EqualsPredicate implements Predicate {

    /**
     * Compared with the receiver's equals, so equality follows the target's class.
     */
    public final Object target;

    public EqualsPredicate(Object target) {
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        return Predicates.equalObjects(target, obj);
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
