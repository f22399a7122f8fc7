/*
 * Builds the navigation action that opens the permission-denied dialog. The action pairs its
 * action id with a Bundle that holds the permission name under the "permission" key. The
 * constructor is private, so the static factory is the only way to create one.
 */
package org.pridevex.libretorrent;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

public class MainNavDirections {
  private MainNavDirections() {
  }

  @NonNull
  public static ActionPermissionDeniedDialog actionPermissionDeniedDialog(
      @Nullable String permission) {
    return new ActionPermissionDeniedDialog(permission);
  }

  public static class ActionPermissionDeniedDialog implements NavDirections {
    private final Bundle arguments = new Bundle();

    private ActionPermissionDeniedDialog(@Nullable String permission) {
      arguments.putString("permission", permission);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // Returns the same Bundle on every call, so changes a caller makes show up in later calls.
      return arguments;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_permission_denied_dialog;
    }
  }
}
