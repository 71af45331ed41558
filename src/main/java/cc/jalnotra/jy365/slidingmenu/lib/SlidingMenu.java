/*
 * Declares an empty class with no members.
 */
package cc.jalnotra.jy365.slidingmenu.lib;

public class SlidingMenu {
}
