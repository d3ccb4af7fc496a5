/*
 * Ad kinds. AdManager compares the kind property of a downloaded description with each constant's
 * name.
 */
package com.weldano.tad.sdk;

public enum AdKind {
	Image
}
