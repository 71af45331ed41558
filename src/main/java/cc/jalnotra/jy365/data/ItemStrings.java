/*
 * One option of a question, made of a ThemeItemFlag string and a ThemeItemTitle string, with plain
 * accessors and no validation.
 */
package cc.jalnotra.jy365.data;

public class ItemStrings {
  private String ThemeItemFlag;
  private String ThemeItemTitle;
public String getThemeItemFlag() {
	return ThemeItemFlag;
}
public void setThemeItemFlag(String themeItemFlag) {
	ThemeItemFlag = themeItemFlag;
}
public String getThemeItemTitle() {
	return ThemeItemTitle;
}
public void setThemeItemTitle(String themeItemTitle) {
	ThemeItemTitle = themeItemTitle;
}
  
}
