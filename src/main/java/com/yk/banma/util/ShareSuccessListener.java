/*
 * Callback that ShareUnshow invokes only when a share completes successfully.
 */
package com.yk.banma.util;

public interface ShareSuccessListener {
	void ShareSuccess();
}
