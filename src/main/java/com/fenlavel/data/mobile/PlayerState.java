/*
 * Three integer state codes, consecutive from 32, for opened, running and closed.
 */
package com.fenlavel.data.mobile;

public final class PlayerState {

	/**
	 * 初始化
	 */
	public final static int STATE_OPENED =32;
	
	/**
	 * 正在运行
	 */
	public final static int STATE_RUNNING =STATE_OPENED+1;
	
	/**
	 * 播放完成
	 */
	public final static int STATE_CLOSED =STATE_OPENED+2;
}
