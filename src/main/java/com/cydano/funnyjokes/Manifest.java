package com.cydano.funnyjokes;

/**
 * Holds permission name constants declared under this app's package.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive messages.
     */
    public static final String C2D_MESSAGE="com.cydano.funnyjokes.permission.C2D_MESSAGE";
  }
}
