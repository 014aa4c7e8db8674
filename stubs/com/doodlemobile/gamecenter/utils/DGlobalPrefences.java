// Stand-in for the DoodleMobile SDK's settings holder (com.doodlemobile.gamecenter.utils): keeps the game in memory.
package com.doodlemobile.gamecenter.utils;

import com.doodlemobile.gamecenter.fullscreen.DFullScreenGame;

public final class DGlobalPrefences {

	private static DFullScreenGame sFullScreenGame;

	private DGlobalPrefences() {
	}

	public static DFullScreenGame getFullScreenGame() {
		return sFullScreenGame;
	}

	public static void setFullScreenGame(DFullScreenGame game) {
		sFullScreenGame = game;
	}
}
