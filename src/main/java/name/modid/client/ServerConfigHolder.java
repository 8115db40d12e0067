/*
 * Holds the values the server last synced as statics. Until updateFromServer runs they default to
 * no hiding and a 1.0 speed multiplier, and each update replaces both together.
 */
package name.modid.client;

/**
 * The client's copy of the server's settings, as last synced by the server.
 */
public class ServerConfigHolder {
    private static boolean hideOpponentPokeballTypes = false;
    private static float battleSpeedMultiplier = 1.0f;

    public static void updateFromServer(boolean hideOpponentPokeballTypes, float battleSpeedMultiplier) {
        ServerConfigHolder.hideOpponentPokeballTypes = hideOpponentPokeballTypes;
        ServerConfigHolder.battleSpeedMultiplier = battleSpeedMultiplier;
    }

    public static boolean hideOpponentPokeballTypes() {
        return hideOpponentPokeballTypes;
    }

    public static float getBattleSpeedMultiplier() {
        return battleSpeedMultiplier;
    }
}
