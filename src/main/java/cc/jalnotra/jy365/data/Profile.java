/*
 * Holds a user's profile and credit summary, with every value kept as a String. Nothing is
 * computed: totals are stored as given, not summed from the online, offline, required or elective
 * parts. Fields and accessors are interleaved, but each getter and setter pair touches only its
 * own field.
 */
package cc.jalnotra.jy365.data;

public class Profile {
	/**
	 * These fields carry no access modifier. Any class in cc.jalnotra.jy365.data can read or write
	 * them directly, bypassing the setters.
	 */
	String escore;
	String jjxf;
	String zzdd;
	public String getZzdd() {
		return zzdd;
	}
	public void setZzdd(String zzdd) {
		this.zzdd = zzdd;
	}
	public String getJjxf() {
		return jjxf;
	}
	public void setJjxf(String jjxf) {
		this.jjxf = jjxf;
	}
	public String getEscore() {
		return escore;
	}
	public void setEscore(String escore) {
		this.escore = escore;
	}
	/**
	 * Counts and credits are Strings. Any arithmetic or comparison, such as checking
	 * RequiredCredit against NeedRequiredCredit, needs a parse by the caller and fails on
	 * non-numeric text.
	 */
	String Learncount;
	String Username;
	String Usergroup;
	String UserZW ;
	String ScoreRank ;
	String Result ;
	
	/**
	 * Needed-credit values are stored separately from earned ones. Nothing here derives a
	 * remaining amount; for example, "20" needed and "12" earned gives 8 only if a caller parses
	 * and subtracts.
	 */
	String NeedCredit ;
	
	String NeedRequiredCredit ;
	String RequiredCredit ;
	String ElectiveCredit ;
	public String getNeedOnlineCredit() {
		return NeedOnlineCredit;
	}
	public void setNeedOnlineCredit(String needOnlineCredit) {
		NeedOnlineCredit = needOnlineCredit;
	}
	public String getNeedOfflineCredit() {
		return NeedOfflineCredit;
	}
	public void setNeedOfflineCredit(String needOfflineCredit) {
		NeedOfflineCredit = needOfflineCredit;
	}
	public String getOnlineCredit() {
		return OnlineCredit;
	}
	public void setOnlineCredit(String onlineCredit) {
		OnlineCredit = onlineCredit;
	}
	public String getOfflineCredit() {
		return OfflineCredit;
	}
	public void setOfflineCredit(String offlineCredit) {
		OfflineCredit = offlineCredit;
	}
	/**
	 * TotalCredit is its own stored value. Setting OnlineCredit or OfflineCredit never changes it.
	 */
	public String getTotalCredit() {
		return TotalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}
	/**
	 * These five fields are declared after their accessors, which Java allows. They behave like
	 * the fields above.
	 */
	String NeedOnlineCredit ;
	String NeedOfflineCredit;
	String OnlineCredit ;
	String OfflineCredit ;
	String TotalCredit ;
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public String getLearncount() {
		return Learncount;
	}
	public void setLearncount(String learncount) {
		Learncount = learncount;
	}
	public String getScoreRank() {
		return ScoreRank;
	}
	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getUsergroup() {
		return Usergroup;
	}
	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}
	public String getUserZW() {
		return UserZW;
	}
	public void setUserZW(String userZW) {
		UserZW = userZW;
	}
	public String getNeedCredit() {
		return NeedCredit;
	}
	public void setNeedCredit(String needCredit) {
		NeedCredit = needCredit;
	}
	public String getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}
	public void setNeedRequiredCredit(String needRequiredCredit) {
		NeedRequiredCredit = needRequiredCredit;
	}
	public String getRequiredCredit() {
		return RequiredCredit;
	}
	public void setRequiredCredit(String requiredCredit) {
		RequiredCredit = requiredCredit;
	}
	public String getElectiveCredit() {
		return ElectiveCredit;
	}
	public void setElectiveCredit(String electiveCredit) {
		ElectiveCredit = electiveCredit;
	}
	
}
