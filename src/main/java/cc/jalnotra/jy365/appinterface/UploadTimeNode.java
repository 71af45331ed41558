package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

/** 上传课程播放时间节点，成功时以"true"开头 */
public class UploadTimeNode extends HttpAppInterface {

	public UploadTimeNode(String UserID,String courseId,String timeNode) {
		super(null);
		url=url+"?method=UploadTimeNode&userid="+UserID+"&courseid="+courseId+"&timenode="+timeNode;
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s=new StringBuilder();
		String Result="";
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse lResponse = lClient.execute(lHttpGet);
			saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == lResponse.getStatusLine().getStatusCode()) {
				InputStream istream = (InputStream) lResponse.getEntity().getContent();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(istream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = buffer.readLine()) != null) {
					s=s.append(sResponse);
				}
				Result=s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			saveResultlog(s.toString(),url);
		}
		// 若http请求失败，返回空字符串
		return Result;
	}
}
