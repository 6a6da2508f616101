/*
 * Wraps a java.util.function.Predicate as an androidx Predicate, delegating test and building and,
 * or and negate through Predicates.
 */
package util.predicate;

import android.content.ClipData;

import androidx.core.util.Predicate;

import app.predicate.Predicates;

public final class PredicateAdapter implements Predicate {

  public final java.util.function.Predicate predicate;

  public PredicateAdapter(java.util.function.Predicate predicate) {
    this.predicate = predicate;
  }

  @Override
  public boolean test(Object item) {
    // Casts every item to ClipData.Item first, so an item of any other type throws
    // ClassCastException.
    return predicate.test((ClipData.Item) item);
  }

  @Override
  public Predicate and(Predicate other) {
    return Predicates.and(this, other);
  }

  @Override
  public Predicate negate() {
    return Predicates.negate(this);
  }

  @Override
  public Predicate or(Predicate other) {
    return Predicates.or(this, other);
  }
}
