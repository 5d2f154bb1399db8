package com.lanvolix.marine.tides;

/**
 * One menu entry: the display name and the apiName sent as the tides "location".
 */
public class TidesMenuItem {
  public String name;
  public String apiName;

  /**
   * Leaves both fields null.
   */
  public TidesMenuItem() {}

  // Constructor allowing for setting the name and the apiName.
  TidesMenuItem(String name, String apiName) {
    this.name = name;
    this.apiName = apiName;
  }
}
