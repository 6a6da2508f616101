/*
 * Static helpers behind the composite predicate classes. The builders and, or, negate, isEqual and
 * not create AndPredicate, OrPredicate, NegatedPredicate, EqualsPredicate or IsNullPredicate. The
 * test methods carry out the evaluation those classes delegate to.
 */
package app.predicate;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class Predicates<T> {

    public static boolean isNull(Object obj) {
        return Objects.isNull(obj);
    }

    public static boolean equalObjects(Object target, Object obj) {
        // Calls equals on target, so a null target throws NullPointerException; isEqual never
        // passes one.
        return target.equals(obj);
    }

    @SuppressLint("MissingNullability")
    public static Predicate and(
            Predicate target,
            @SuppressLint("MissingNullability") Predicate predicate) {
        // Only the second predicate is checked for null here; a null first one fails later, when
        // test runs.
        Objects.requireNonNull(predicate);
        return new AndPredicate(target, predicate);
    }

    public static boolean testAnd(
            Predicate t,
            Predicate u,
            Object obj) {
        // Evaluates t first and u only if t passed.
        return t.test(obj) && u.test(obj);
    }

    @SuppressLint("MissingNullability")
    public static Predicate or(
            Predicate target,
            @SuppressLint("MissingNullability") Predicate predicate) {
        Objects.requireNonNull(predicate);
        return new OrPredicate(target, predicate);
    }

    public static boolean testOr(
            Predicate t,
            Predicate u,
            Object obj) {
        // Evaluates t first and u only if t failed.
        return t.test(obj) || u.test(obj);
    }

    @SuppressLint("MissingNullability")
    public static <T> Predicate<T> isEqual(@SuppressLint("MissingNullability") Object target) {
        // A null target yields the shared IsNullPredicate, because EqualsPredicate cannot call
        // equals on null.
        return (null == target)
                ? IsNullPredicate.INSTANCE
                : new EqualsPredicate(target);
    }

    @SuppressLint("MissingNullability")
    public static <T> Predicate<T> not(@SuppressLint("MissingNullability") Predicate<? super T> target) {
        Objects.requireNonNull(target);
        // Delegates to target.negate(), which for the classes here returns a NegatedPredicate; the
        // cast is unchecked.
        return (Predicate<T>) target.negate();
    }

    @SuppressLint("MissingNullability")
    public static Predicate negate(Predicate target) {
        return new NegatedPredicate(target);
    }

    public static boolean testNot(
            Predicate t,
            Object obj) {
        // Returns the opposite of t's result for the same object.
        return !t.test(obj);
    }
}
