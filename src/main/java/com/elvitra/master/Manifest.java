/*
 * Holds the names of custom permissions declared for this package, grouped in a nested permission
 * class so code can refer to them as constants rather than literal strings.
 */
package com.elvitra.master;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.elvitra.master.permission.C2D_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.elvitra.master.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.elvitra.master.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.elvitra.master.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.elvitra.master.permission.PUSH_WRITE_PROVIDER";
  }
}
