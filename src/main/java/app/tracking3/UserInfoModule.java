/*
 * Supplies a user id as a long value.
 */
package app.tracking3;

public interface UserInfoModule {
    long getUserId();
}
