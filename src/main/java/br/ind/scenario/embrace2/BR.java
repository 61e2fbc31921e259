/*
 * Maps each of 35 names to a distinct int constant, numbered 0 to 34 with no gaps, and lists the
 * names after _all in alphabetical order; the class has no state or methods, so callers only read
 * these compile-time values.
 */
package br.ind.scenario.embrace2;

public class BR {
  /**
   * _all takes 0 and sits ahead of the sorted names, so the first named id is 1.
   */
  public static final int _all = 0;

  public static final int activitiesAdapter = 1;

  public static final int activity = 2;

  public static final int adapter = 3;

  public static final int additional = 4;

  public static final int curtain = 5;

  public static final int enablePlusButton = 6;

  public static final int expanded = 7;

  public static final int hasActivatedSource = 8;

  public static final int hasActivatedSourceTexts = 9;

  public static final int hasActivatedVolume = 10;

  public static final int hasAdditional = 11;

  public static final int icon = 12;

  public static final int image = 13;

  public static final int isSelected = 14;

  public static final int layoutManager = 15;

  public static final int miniPlayer = 16;

  public static final int on = 17;

  public static final int room = 18;

  public static final int roomCode = 19;

  public static final int roomName = 20;

  public static final int roomState = 21;

  public static final int roomsAdapter = 22;

  public static final int showActivities = 23;

  public static final int showPowerOff = 24;

  public static final int showSourceName = 25;

  public static final int showStatus = 26;

  public static final int showVolMaster = 27;

  public static final int sourceName = 28;

  public static final int starting = 29;

  public static final int state = 30;

  public static final int type = 31;

  public static final int viewModel = 32;

  public static final int volumeName = 33;

  /**
   * This is the last and largest id, so a table indexed by these constants needs 35 slots.
   */
  public static final int volumeType = 34;
}
