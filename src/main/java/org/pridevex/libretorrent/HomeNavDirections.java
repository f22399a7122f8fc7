/*
 * Gives this screen the add-feed dialog action by delegating to NavBarDirections, so both return
 * the same action object type.
 */
package org.pridevex.libretorrent;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeNavDirections {
  private HomeNavDirections() {
  }

  @NonNull
  public static NavBarDirections.ActionAddFeedDialog actionAddFeedDialog(@Nullable Uri url) {
    return NavBarDirections.actionAddFeedDialog(url);
  }
}
