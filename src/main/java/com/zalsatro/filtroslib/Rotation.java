/*
 * Lists the four rotation states in quarter turns, from none to 270 degrees.
 */
package com.zalsatro.filtroslib;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}
