/*
 * Empty type with no fields or methods.
 */
package cc.jalnotra.jy365.data;

public class UserstudyInfo {
}
