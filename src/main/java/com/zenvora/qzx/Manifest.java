/*
 * Holds the application's custom permission names as string constants, grouped in a nested class
 * so code can refer to them as Manifest.permission fields instead of repeating the literals.
 */
package com.zenvora.qzx;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zenvora.qzx.permission.C2D_MESSAGE";

    public static final String MESSAGE="com.zenvora.qzx.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE="com.zenvora.qzx.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG="com.zenvora.qzx.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER="com.zenvora.qzx.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER="com.zenvora.qzx.permission.PUSH_WRITE_PROVIDER";

    /**
     * Unlike the other names, this one does not begin with the application package.
     */
    public static final String qzx="getui.permission.GetuiService.com.xgt588.qzx";
  }
}
