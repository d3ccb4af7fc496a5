/*
 * Stand-in for the carrier's in-app purchase library (com.feelingk.iap): an item record it passes
 * to callbacks that the game leaves empty.
 */
package com.feelingk.iap.net;

public class ItemUse {
}
