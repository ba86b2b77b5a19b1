/*
 * Holds a single custom permission name as a compile-time string constant.
 */
package com.torsalix.intelligentpatrol;

public final class Manifest {
  public static final class permission {
        public static final String intelligentpatrol = "getui.permission.GetuiService.com.torsalix.intelligentpatrol";
  }
}
