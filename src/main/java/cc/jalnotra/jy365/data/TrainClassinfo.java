/*
 * Holds one training class entirely as strings, covering identifiers, sign-up and class time
 * windows, hosting details, plan, target, credits and a tc_isup flag. Every value stays raw text:
 * nothing is parsed, validated or compared. A new instance has all thirteen fields null.
 */
package cc.jalnotra.jy365.data;

public class TrainClassinfo {
	private String tc_ID;
	private String tc_Name;
	/**
	 * The four time fields are unparsed strings. Nothing here checks that tc_SignEndTime precedes
	 * tc_StartTime or that tc_StartTime precedes tc_EndTime, so callers must parse them in
	 * whatever format the data uses.
	 */
	private String tc_SignStartTime;
	private String tc_SignEndTime;
	private String tc_StartTime;
	private String tc_EndTime;
	private String tc_HostedGroup;
	private String tc_HostedAdd;
	private String tc_Plan;
	/**
	 * tc_MainID is kept separate from tc_ID. The two are unrelated as far as this class is
	 * concerned.
	 */
	private String tc_MainID;
	private String tc_Target;
	/**
	 * Credits are kept as text, so totalling several classes needs a numeric parse by the caller,
	 * which fails on non-numeric text.
	 */
	private String tc_ClassCredits;
	/**
	 * tc_isup is a String rather than a boolean. Any text is accepted, and its meaning is left to
	 * whatever compares it.
	 */
	private String tc_isup;
	public String getTc_ID() {
		return tc_ID;
	}
	public void setTc_ID(String tc_ID) {
		this.tc_ID = tc_ID;
	}
	public String getTc_Name() {
		return tc_Name;
	}
	public void setTc_Name(String tc_Name) {
		this.tc_Name = tc_Name;
	}
	public String getTc_SignStartTime() {
		return tc_SignStartTime;
	}
	public void setTc_SignStartTime(String tc_SignStartTime) {
		this.tc_SignStartTime = tc_SignStartTime;
	}
	public String getTc_SignEndTime() {
		return tc_SignEndTime;
	}
	public void setTc_SignEndTime(String tc_SignEndTime) {
		this.tc_SignEndTime = tc_SignEndTime;
	}
	public String getTc_StartTime() {
		return tc_StartTime;
	}
	public void setTc_StartTime(String tc_StartTime) {
		this.tc_StartTime = tc_StartTime;
	}
	public String getTc_EndTime() {
		return tc_EndTime;
	}
	public void setTc_EndTime(String tc_EndTime) {
		this.tc_EndTime = tc_EndTime;
	}
	public String getTc_HostedGroup() {
		return tc_HostedGroup;
	}
	public void setTc_HostedGroup(String tc_HostedGroup) {
		this.tc_HostedGroup = tc_HostedGroup;
	}
	public String getTc_HostedAdd() {
		return tc_HostedAdd;
	}
	public void setTc_HostedAdd(String tc_HostedAdd) {
		this.tc_HostedAdd = tc_HostedAdd;
	}
	public String getTc_Plan() {
		return tc_Plan;
	}
	public void setTc_Plan(String tc_Plan) {
		this.tc_Plan = tc_Plan;
	}
	public String getTc_MainID() {
		return tc_MainID;
	}
	public void setTc_MainID(String tc_MainID) {
		this.tc_MainID = tc_MainID;
	}
	public String getTc_Target() {
		return tc_Target;
	}
	public void setTc_Target(String tc_Target) {
		this.tc_Target = tc_Target;
	}
	public String getTc_ClassCredits() {
		return tc_ClassCredits;
	}
	public void setTc_ClassCredits(String tc_ClassCredits) {
		this.tc_ClassCredits = tc_ClassCredits;
	}
	public String getTc_isup() {
		return tc_isup;
	}
	public void setTc_isup(String tc_isup) {
		this.tc_isup = tc_isup;
	}
}
