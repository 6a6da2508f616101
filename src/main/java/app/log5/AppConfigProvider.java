/*
 * Logging sink with one debug method and two error methods, one of which carries a Throwable.
 */
package app.log5;

public interface AppConfigProvider {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tn);
}
