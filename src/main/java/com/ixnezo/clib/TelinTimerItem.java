/*
 * Plain data: the start time and temperature of one heater time piece.
 */
package com.ixnezo.clib;

/**
 * One time piece of the heater: from hour:min on, keep temp.
 */
public class TelinTimerItem {
	public short hour;
	public short min;
	public short temp;
}
