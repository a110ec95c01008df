/*
 * Declares an empty public class with no fields or methods.
 */
package com.yk.banma.ui.share;

public class ShareAdapter {
}
