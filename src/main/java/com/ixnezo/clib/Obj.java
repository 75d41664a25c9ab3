package com.ixnezo.clib;

/**
 * Base of the library's device objects (Slave).
 */
public class Obj {
}
