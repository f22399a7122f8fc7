/*
 * Builds the navigation action that opens the add-feed dialog. It stores the optional feed Uri as
 * a Parcelable under "url" in a Bundle returned with the action id. A null Uri is stored as a null
 * entry, so the key is still present.
 */
package org.pridevex.libretorrent;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

public class NavBarDirections {
  private NavBarDirections() {
  }

  @NonNull
  public static ActionAddFeedDialog actionAddFeedDialog(@Nullable Uri url) {
    return new ActionAddFeedDialog(url);
  }

  public static class ActionAddFeedDialog implements NavDirections {
    private final Bundle arguments = new Bundle();

    private ActionAddFeedDialog(@Nullable Uri url) {
      arguments.putParcelable("url", url);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      return arguments;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_add_feed_dialog;
    }
  }
}
