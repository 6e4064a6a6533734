/*
 * Records wall-clock milliseconds at construction; printElapse prints the milliseconds elapsed
 * since then.
 */
package com.sdk.util;

/**
 * 计时器，创建时开始计时
 * 
 */
public class TimeMeter {
	private long start = System.currentTimeMillis();

	/** 打印从开始到现在所用时间 */
	public void printElapse() {
		System.out.println("elapse: " + (System.currentTimeMillis() - start) + " ms");
	}
}
