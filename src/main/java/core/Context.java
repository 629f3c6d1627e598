package core;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A collection of global objects and variables
 *
 */
public class Context {
  
  /**
   * Global static state shared by all elements and by sequencer threads.
   */
  public static boolean viewFollowsCaret = true;
  public static boolean externalEnabled = true;
  public static PageLoader engine;
  public static Hashtable propertyTypes;
  public static int startPage;
  /**
   * Sequencers are added in start and removed when their run loop ends.
   */
  public static Vector activeSequencers = new Vector();
  public static Applet applet = null; //applet
  public static int currentPage = -1;
  public static boolean paused;
  public static Vector visitedTitles = new Vector();
  /**
   * Set by ListBox while it is expanded onto the applet.
   */
  public static ListBox openList = null; //the currently open ListBox
  public static Widget focusedWidget = null;
  public static AboutMenu aboutMenu;
  public static int highlightColor = -2631721;
  public static int shadowColor = -2960686;
  public static boolean sound;
  /**
   * Set by Start.init when the Java version is 1.2 or later.
   */
  public static boolean modernJava;
}
