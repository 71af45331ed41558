/*
 * Sends userid, courseid and timenode as query parameters and returns the raw reply text for the
 * caller to check.
 */
package cc.jalnotra.jy365.appinterface;

/** 上传课程播放时间节点，成功时以"true"开头 */
public class UploadTimeNode extends HttpAppInterface {

	public UploadTimeNode(String UserID,String courseId,String timeNode) {
		super(null);
		url=url+"?method=UploadTimeNode&userid="+UserID+"&courseid="+courseId+"&timenode="+timeNode;
	}

	@Override
	public String connect() {
		return getText();
	}
}
