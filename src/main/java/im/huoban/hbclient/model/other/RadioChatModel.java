/*
 * Holds a single integer error code, which is 0 until set.
 */
package im.huoban.hbclient.model.other;

public class RadioChatModel {

	int errcode;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

}
