/*
 * Fetches the update file with the inherited client and logs the URL, status code and parsed map.
 * The result is built only from the version and url keys.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.Config;
import cc.jalnotra.jy365.util.GobalConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

/**
 * 读取升级配置文件(每行 key=value：version=最新版本号，url=下载地址，note=升级说明)，
 * 返回"版本号;下载地址"，没有或失败时返回空字符串
 */
public class CheckVersion extends HttpAppInterface {

	public CheckVersion() {
		super(null);
		// Replaces the inherited url instead of appending to it.
		url = Config.address(GobalConstants.URL.UPDATEURL);
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		HashMap<String, String> ini = new HashMap<String, String>();
		try {
			HttpResponse lResponse = lClient.execute(new HttpGet(url));
			saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == lResponse.getStatusLine().getStatusCode()) {
				InputStream istream = lResponse.getEntity().getContent();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(istream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = buffer.readLine()) != null) {
					// Example: "version = 2.1" stores "2.1" under "version". Lines with no '=' or
					// a leading '=' are skipped, and a repeated key keeps its last value.
					int i = sResponse.indexOf('=');
					if (i > 0) {
						ini.put(sResponse.substring(0, i).trim(), sResponse.substring(i + 1).trim());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so failures are logged too, as "{}" when nothing was parsed.
			saveResultlog(ini.toString(), url);
		}
		String version = ini.get("version");
		String apkUrl = ini.get(GobalConstants.Version.url);
		// Both values are required. If either is missing or blank, the result is "" even when the
		// request succeeded.
		if (version == null || version.equals("") || apkUrl == null || apkUrl.equals("")) {
			return "";
		}
		return version + ";" + apkUrl;
	}
}
