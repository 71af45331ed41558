/*
 * Holds one exam's settings and result data as plain fields, mixing ints and strings. Values are
 * stored exactly as given, with no parsing, range checks or links between fields.
 */
package cc.jalnotra.jy365.data;

public class ExamInfo {
  private int ExamID;
  private String ExamTitle;
  /**
   * highscore is a String while pass_score is an int, so comparing them needs a parse by the
   * caller. That parse fails on non-numeric text.
   */
  private String highscore;
  /**
   * Credit hours are kept as text as well, so summing credits across exams needs a numeric
   * conversion first.
   */
  private String Credit_hour;
  private int Time_Limit;
  private int ATTEMPT_LIMIT;
  /**
   * Dates are raw strings with no format enforced here. Ordering checks, such as a start before an
   * end, belong to whoever reads them.
   */
  private String START_DATE;
  private String END_DATE;
  /**
   * No rule here keeps lattemptnumber within ATTEMPT_LIMIT. Both are independent ints that default
   * to 0.
   */
  private int lattemptnumber;
  private String ExamObject;
  private int pass_score;
  private int PUBLISHED;
  private int answer_flag;
  /**
   * Isorno, PUBLISHED and answer_flag are plain ints with no allowed range. Unset, they read as 0.
   */
  private int Isorno;
  
public int getExamID() {
	return ExamID;
}
public void setExamID(int examID) {
	ExamID = examID;
}
public String getExamTitle() {
	return ExamTitle;
}
public void setExamTitle(String examTitle) {
	ExamTitle = examTitle;
}
public String getHighscore() {
	return highscore;
}
public void setHighscore(String highscore) {
	this.highscore = highscore;
}
public int getLattemptnumber() {
	return lattemptnumber;
}
public void setLattemptnumber(int lattemptnumber) {
	this.lattemptnumber = lattemptnumber;
}
public String getCredit_hour() {
	return Credit_hour;
}
public void setCredit_hour(String credit_hour) {
	Credit_hour = credit_hour;
}
public int getTime_Limit() {
	return Time_Limit;
}
public void setTime_Limit(int time_Limit) {
	Time_Limit = time_Limit;
}
public int getATTEMPT_LIMIT() {
	return ATTEMPT_LIMIT;
}
public void setATTEMPT_LIMIT(int aTTEMPT_LIMIT) {
	ATTEMPT_LIMIT = aTTEMPT_LIMIT;
}
public String getSTART_DATE() {
	return START_DATE;
}
public void setSTART_DATE(String sTART_DATE) {
	START_DATE = sTART_DATE;
}
public String getEND_DATE() {
	return END_DATE;
}
public void setEND_DATE(String eND_DATE) {
	END_DATE = eND_DATE;
}
public String getExamObject() {
	return ExamObject;
}
public void setExamObject(String examObject) {
	ExamObject = examObject;
}
public int getPass_score() {
	return pass_score;
}
public void setPass_score(int pass_score) {
	this.pass_score = pass_score;
}
public int getPUBLISHED() {
	return PUBLISHED;
}
public void setPUBLISHED(int pUBLISHED) {
	PUBLISHED = pUBLISHED;
}
public int getAnswer_flag() {
	return answer_flag;
}
public void setAnswer_flag(int answer_flag) {
	this.answer_flag = answer_flag;
}
public int getIsorno() {
	return Isorno;
}
public void setIsorno(int isorno) {
	Isorno = isorno;
}
  
  
}
