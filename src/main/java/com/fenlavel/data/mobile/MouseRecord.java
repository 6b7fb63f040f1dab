package com.fenlavel.data.mobile;

/**
 * 鼠标记录.
 *
 */
public class MouseRecord {
	/**
	 * X坐标
	 */
	int x;
	/**
	 * Y坐标
	 */
	int y;
	/**
	 * 事件类型
	 */
	int action;
	/**
	 * 构造函数
	 * @param x X坐标
	 * @param y Y坐标
	 * @param action 事件类型
	 */
	MouseRecord(int x, int y, int action) {
		super();
		this.x = x;
		this.y = y;
		this.action = action;
	}

}
