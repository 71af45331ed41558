/*
 * Holds one image value with no setter, filled only reflectively.
 */
package cc.jalnotra.jy365.data;

public class ChannelInfos {
	private String Channel_img;
	public String getChannel_img() {
		return Channel_img;
	}
}
