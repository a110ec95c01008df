package com.yk.banma;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated; holds the app's JPush message permission name.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.yk.banma.permission.JPUSH_MESSAGE";
  }
}
