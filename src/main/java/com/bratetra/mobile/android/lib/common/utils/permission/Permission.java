/*
 * Immutable result for one permission; RxPermissions sets the rationale flag only for denied
 * permissions, so the flag is false whenever granted is true.
 */
package com.bratetra.mobile.android.lib.common.utils.permission;

/**
 * description:一项权限的申请结果
 */
public class Permission {
  public final String name;
  public final boolean granted;
  /**
   * 被拒绝且未勾选“不再提示”
   */
  public final boolean shouldShowRequestPermissionRationale;

  public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
    this.name = name;
    this.granted = granted;
    this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
  }
}
