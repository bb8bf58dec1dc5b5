package net.quarelin.play;

/**
 * The arena's states. Every listener reads the current one; there is one arena per server.
 */
public enum Gamestate {

	UN_SETUP, WAITING, ROUND_COUNTDOWN, ROUND, FINISHING, RESTARTING;

	/**
	 * Null until something sets a state; every listener shares this one value.
	 */
	private static Gamestate current;

	public static void setGamestate(Gamestate state) {
		current = state;
	}

	public static Gamestate getCurrentGamestate() {
		return current;
	}
}
