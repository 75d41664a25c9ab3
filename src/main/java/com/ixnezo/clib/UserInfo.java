/*
 * Wraps a device record with a local nickname; the record is fixed when the object is built.
 */
package com.ixnezo.clib;

/**
 * A bound device of this phone.
 */
public class UserInfo {
	public String local_nickname;
	private DevInfo dev;

	public UserInfo(DevInfo dev) {
		this.dev = dev;
	}

	public DevInfo getMasterDeviceInfo() {
		return dev;
	}
}
