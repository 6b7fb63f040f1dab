package com.fenlavel.data.mobile;

/**
 * 键码常量配置
 *
 */
public final class KeyCodes {

	/**
	 * SHIFT键
	 */
	public final static int KEYCODE_SHIFT = 303;
	/**
	 * CTRL键
	 */
	public final static int KEYCODE_CTRL = KEYCODE_SHIFT + 1;
	/**
	 * 大小写切换键
	 */
	public final static int KEYCODE_CAPS = KEYCODE_SHIFT - 1;
	/**
	 * TAB键
	 */
	public final static int KEYCODE_TAB = KEYCODE_SHIFT - 3;

	/**
	 * 按键按下
	 */
	public final static int KEYDOWN = 0x10;

	/**
	 * 按键抬起
	 */
	public final static int KEYUP = 0x11;

	/**
	 * 对应 KEY_END
	 */
	public final static int KEYCODE_END = 4;
	/**
	 * 对应 KEY_DOWN
	 */
	public final static int KEYCODE_DOWN = 15;
	/**
	 * 对应 KEY_LEFT
	 */
	public final static int KEYCODE_LEFT = 1;
	/**
	 * 对应KEY_DELETE
	 */
	public final static int KEYCODE_DELETE = 6;
	/**
	 * 对应 KEY_UP
	 */
	public final static int KEYCODE_UP = 14;

	/**
	 * 对应 KEY_HOME
	 */
	public final static int KEYCODE_HOME = 3;
	/**
	 * 对应 KEY_INSERT
	 */
	public final static int KEYCODE_INSERT = 5;
	/**
	 * 对应 KEY_SELECT
	 */
	public final static int KEYCODE_SELECT = 13;
	/**
	 * 对应 KEY_RIGHT
	 */
	public final static int KEYCODE_RIGHT = 2;
	/**
	 * 对应 KEY_PAGEDOWN
	 */
	public final static int KEYCODE_PAGEDOWN = 17;
	/**
	 * 对应 KEY_PAGEUP
	 */
	public final static int KEYCODE_PAGEUP = 16;

	/**
	 * 对应 KEY_FORWARD
	 */
	public final static int KEYCODE_FORWARD = 18;
	/**
	 * 对应 KEY_ENTER
	 */
	public final static int KEYCODE_ENTER = 31;
	/**
	 * 对应 KEY_SPACE
	 */
	public final static int KEYCODE_SPACE = 32;
	/**
	 * 对应 KEY_BACKWARD
	 */
	public final static int KEYCODE_BACKWARD = 26;
	/**
	 * 对应 KEY_BACKSPACE
	 */
	public final static int KEYCODE_BACKSPACE = 8;
	/**
	 * 对应 KEY_ESCAPE
	 */
	public final static int KEYCODE_ESCAPE = 19;

}
