/*
 * Serializable type with no fields or methods of its own.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class BannerObj implements Serializable{
}
