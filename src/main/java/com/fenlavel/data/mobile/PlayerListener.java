package com.fenlavel.data.mobile;

/**
 * 播放回调接口.
 *
 */
public interface PlayerListener {
	/**
	 * 屏幕更新.
	 * @param left 左边
	 * @param top	上边
	 * @param width 宽度
	 * @param height 高度
	 */
	public void onScreenUpdate(int left,int top,int width,int height);
	/**
	 * 播放错误回调.
	 * @param errorcode 错误码
	 */
	public void onError(int errorcode);
}
