/*
 * Course id and name, both text, with no setters.
 */
package cc.jalnotra.jy365.data;

public class CourseAbout {
	private String CourseId;
	private String CourseName;
	public String getCourseId() {
		return CourseId;
	}
	public String getCourseName() {
		return CourseName;
	}
}
