/*
 * Holds a single public int, mini_product_id, which defaults to 0.
 */
package com.yk.banma.obj;

public class MiniProduct {
    public int mini_product_id;
}
