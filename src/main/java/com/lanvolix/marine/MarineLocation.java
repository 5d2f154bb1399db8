package com.lanvolix.marine;

/**
 * A forecast location and whether the user has marked it as a favourite.
 */
public class MarineLocation {

	private final String name;
	private boolean selected;

	public MarineLocation(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
