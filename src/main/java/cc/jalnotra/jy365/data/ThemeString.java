/*
 * Describes one question: a title, an int type, the solution, a score kept as a string, and its
 * list of ItemStrings options. Values pass through unchanged.
 */
package cc.jalnotra.jy365.data;

import java.util.List;

public class ThemeString {
  private String ThemeTitle;
  /**
   * ThemeType is an unchecked int that reads 0 until set.
   */
  private int ThemeType;
  private String ThemeSolution;//标准答案
  private String ThemeScore;
  /**
   * Stored by reference with no copy. getItemString returns the same object the setter received,
   * null included.
   */
  private List<ItemStrings> ItemString;
public String getThemeTitle() {
	return ThemeTitle;
}
public void setThemeTitle(String themeTitle) {
	ThemeTitle = themeTitle;
}
public int getThemeType() {
	return ThemeType;
}
public void setThemeType(int themeType) {
	ThemeType = themeType;
}
public String getThemeSolution() {
	return ThemeSolution;
}
public void setThemeSolution(String themeSolution) {
	ThemeSolution = themeSolution;
}
public String getThemeScore() {
	return ThemeScore;
}
public void setThemeScore(String themeScore) {
	ThemeScore = themeScore;
}
public List<ItemStrings> getItemString() {
	return ItemString;
}
public void setItemString(List<ItemStrings> itemString) {
	ItemString = itemString;
}

  

  
  
}
