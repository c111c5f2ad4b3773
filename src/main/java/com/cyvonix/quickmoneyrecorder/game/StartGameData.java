/*
 * Declares an empty class in the game package with no fields or methods.
 */
package com.cyvonix.quickmoneyrecorder.game;

public class StartGameData {
}
