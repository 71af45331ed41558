/*
 * Groups an exam title, a pass score kept as a string, and the exam's list of ThemeString
 * questions.
 */
package cc.jalnotra.jy365.data;

import java.util.List;

public class ExamTimu {
	private String ExamTitle;

	private String PassScore;
	private List<ThemeString> themeStringList;

	public String getExamTitle() {
		return ExamTitle;
	}

	public void setExamTitle(String examTitle) {
		ExamTitle = examTitle;
	}

	public String getPassScore() {
		return PassScore;
	}

	public void setPassScore(String passScore) {
		PassScore = passScore;
	}

	public List<ThemeString> getThemeStringList() {
		return themeStringList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy. Later changes to that list show
	 * through the getter, and null is accepted.
	 */
	public void setThemeStringList(List<ThemeString> themeStringList) {
		this.themeStringList = themeStringList;
	}
}
