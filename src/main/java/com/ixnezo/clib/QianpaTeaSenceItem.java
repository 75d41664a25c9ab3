/*
 * Plain data for one stored scene: its id, name, creation time and parameters.
 */
package com.ixnezo.clib;

/**
 * A scene the tea pot keeps: 1..7 built in, 8..4999 teas, 5000 and up DIY (0 = a new one).
 */
public class QianpaTeaSenceItem {
	public int scene_id;
	public String name;
	public int create_time;//创建时间, 秒
	public QianPaTeaSceneparam com_param;
}
