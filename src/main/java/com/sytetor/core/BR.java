/*
 * Holds the single data-binding field identifier, fixed at zero.
 */
package com.sytetor.core;

public class BR {
  public static final int _all = 0;
}
