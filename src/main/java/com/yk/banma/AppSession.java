/*
 * Holds three static values, Wid, Hei and Den, shared app-wide.
 */
package com.yk.banma;

public class AppSession {
   public static int Wid;
   public static int Hei;
   public static float Den;
}
