package com.client.sdk;

/**
 * Game-wide flags shared between the SDK facade and the game.
 */
public class Constants {
    public static boolean isLoginedGame = false;
}
