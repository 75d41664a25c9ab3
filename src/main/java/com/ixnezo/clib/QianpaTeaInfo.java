/*
 * Tea-pot state holding its scene list, plus the call that stores a scene on the device.
 */
package com.ixnezo.clib;

/**
 * Tea-pot state: the scenes it keeps.
 */
public class QianpaTeaInfo {
	public SceneList scene;

	public static class SceneList {
		/**
		 * Readers loop up to num, so scene must hold at least num entries.
		 */
		public int num;
		public QianpaTeaSenceItem[] scene;
	}

	/**
	 * Stores the scene on the device (id 0 = a new DIY scene). The outcome comes as events: 1297
	 * then 4, or 1269 when no more DIY scenes fit.
	 */
	public static int QpcpSceneModify(int handle, QianpaTeaSenceItem item) {
		return CLib.ClQpcpSceneModify(handle, item);
	}
}
