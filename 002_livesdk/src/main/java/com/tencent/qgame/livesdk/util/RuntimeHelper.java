/*
 * Loads a native library at class load and exposes one PThread-key query.
 */
package com.tencent.qgame.livesdk.util;

/**
 * 运行时环境检查相关的接口
 */
public class RuntimeHelper {
	static {
		System.loadLibrary("runtime_checker");
	}

	/**
	 * 获取当前进程可用的PThread Key的数量
	 */
	public static native int nativeAvailablePThreadKeyCount();
}
