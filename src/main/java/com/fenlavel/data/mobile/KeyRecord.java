package com.fenlavel.data.mobile;

/**
 * 按键记录.
 *
 */
public class KeyRecord {
	/**
	 * 键码
	 */
	int keycode;
	/**
	 * 离开或按下
	 */
	int action;
	/**
	 * 构造函数
	 * @param keycode 键码
	 * @param action 离开或按下
	 */
	KeyRecord(int keycode, int action) {
		super();
		// FirePlayer reads keycode and action directly when draining queued key events.
		this.keycode = keycode;
		this.action = action;
	}

}
