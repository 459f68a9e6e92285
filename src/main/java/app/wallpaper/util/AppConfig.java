/*
 * Fixed negative ids, one per built-in game, counting down from -100.
 */
package app.wallpaper.util;

/**
 * App-wide constants. The ids mark the three built-in games of the game center.
 */
public final class AppConfig {
    public static final int GAME_ID_1 = -100;
    public static final int GAME_ID_2 = -101;
    public static final int GAME_ID_3 = -102;
}
