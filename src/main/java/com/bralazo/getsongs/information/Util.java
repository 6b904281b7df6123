package com.bralazo.getsongs.information;

/**
 * Converts between song times in milliseconds, their labels and the 0 to 100 seek bar.
 */
public class Util {

	/**
	 * Formats milliseconds as m:ss, with the hours in front when there are any, e.g. 3725000
	 * gives "1:02:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		long hours = milliseconds / (1000 * 60 * 60);
		long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (milliseconds % (1000 * 60)) / 1000;
		if (hours > 0) {
			finalTimerString = hours + (minutes < 10 ? ":0" : ":");
		}
		String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
		return finalTimerString + minutes + ":" + secondsString;
	}

	/** The share of the song played so far, as 0 to 100. */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		double percentage = ((double) currentDuration / totalDuration) * 100;
		return (int) percentage;
	}

	/** The position in milliseconds that a 0 to 100 seek bar position stands for. */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) (((double) progress / 100) * totalDuration);
	}
}
