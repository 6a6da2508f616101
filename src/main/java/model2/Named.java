/*
 * Contract exposing a validity check, a tag and a name.
 */
package model2;

public interface Named {

    boolean isValid();

    String tag();

    String getName();
}
