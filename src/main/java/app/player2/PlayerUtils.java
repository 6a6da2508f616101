/*
 * Static helpers that take a Player, one of them with a command and arguments.
 */
package app.player2;

public final class PlayerUtils {

    public static void attach(Player player) {
    }

    public static Object callPlayer(Player player, int command, Object... args) {
        return null;
    }
}
