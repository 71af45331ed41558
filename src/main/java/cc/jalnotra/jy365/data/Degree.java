/*
 * Pairs a degreeID string with a degreename string. The field declared after the accessors is
 * still an ordinary instance field.
 */
package cc.jalnotra.jy365.data;

public class Degree {
private String degreeID;
public String getDegreeID() {
	return degreeID;
}
public void setDegreeID(String degreeID) {
	this.degreeID = degreeID;
}
public String getDegreename() {
	return degreename;
}
public void setDegreename(String degreename) {
	this.degreename = degreename;
}
private String degreename;
}
