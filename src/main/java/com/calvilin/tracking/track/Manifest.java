/*
 * Holds one permission name as a string constant for other code.
 */
package com.calvilin.tracking.track;

public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE = "com.calvilin.tracking.tracking.permission.C2D_MESSAGE";
  }
}
