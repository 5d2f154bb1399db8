/*
 * Builds the backend URLs from one root, which the "marine.root" system property can replace, and
 * holds a forecast expiry time, fallback warnings HTML and two lists of location names.
 */
package com.lanvolix.marine;

public final class Constants {
	public static final String ROOT = System.getProperty("marine.root", "https://mobile-apps.marinecast.example");
	/**
	 * Both data URLs are fixed when the class loads, so changing the property afterwards has no
	 * effect on them.
	 */
	public static final String PUBLIC_DATA = ROOT + "/publicData/";
	public static final String APPS_DATA = ROOT + "/apps/";
	
	/**
	 * Value in milliseconds, 300000.
	 */
	public static final int FORECAST_EXPIRE = 5 * 60 * 1000; // 5 minutes
	public static String warningsUnavailableText = "<p style='padding:10px'>" +
			"Warnings data is not currently available.</p>" +
			"<p style='padding:10px'>" +
			"<a href='http://m.marinecast.example/warnings'>" +
			"Please check the Marinecast website for up-to-date warnings.</a>";

	public static boolean isUsingTestBackendServer() {
		return false;
	}

	/**
	 * Returns an empty string as long as isUsingTestBackendServer returns false.
	 */
	public static String getTestBackendServerName() {
		if (isUsingTestBackendServer()) {
			String mainSetup = PUBLIC_DATA.replaceFirst("http://","");
			// Take everything to the left of the first "/" found.
			return mainSetup.replaceFirst("/.*","");
		}

		return "";
	}
	
	public static String[] arrRecmarineLocations = {
		"Bay of Islands",
		"AKL - Manukau Harbour",
		"AKL - Waitemata Harbour",
		"AKL - Hauraki Gulf",
		"AKL - Bream Head to Cape Colville",
		"Coromandel",
		"Bay of Plenty",
		"Lake Rotorua",
		"Lake Taupo",
		"Hawke Bay",
		"Kapiti",
		"Mana",
		"Wellington",
		"Christchurch"
	};
	
	public static String[] arrCoastalLocations = {
		"Brett", 
		"Kaipara",
		"Colville",
		"Plenty",
		"Raglan",
		"Portland",
		"Stephens",
		"Castlepoint",
		"Cook",
		"Abel",
		"Conway",
		"Grey",
		"Rangitata",
		"Milford",
		"Chalmers",
		"Foveaux",
		"Puysegur",
		"Chatham Islands"
	};
}
