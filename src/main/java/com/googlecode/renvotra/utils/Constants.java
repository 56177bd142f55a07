package com.googlecode.renvotra.utils;

/**
 * List of all constants used.
 *
 */
public final class Constants {


  // === Driver constants. ===
  public static final String DRIVER_NAME = "Paradox Driver";
  public static final int MAJOR_VERSION = 1;
  public static final int MAX_STRING_SIZE = 255;
  public static final int MINOR_VERSION = 6;
  public static final String DRIVER_VERSION = MAJOR_VERSION + "." + MINOR_VERSION;



  public static final String URL_PREFIX = "jdbc:paradox:";


  /**
   * Max buffer size
   */
  public static final int MAX_BUFFER_SIZE = 2048;

  /**
   * Paradox version
   */
  public static final int PARADOX_VERSION_4 = 4;

  /**
   * Escape char.
   */
  public static final char ESCAPE_CHAR = '\\';

  private Constants() {}

}
