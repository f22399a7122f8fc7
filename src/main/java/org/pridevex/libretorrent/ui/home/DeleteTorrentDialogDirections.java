/*
 * Offers one static navigation action, to the add-feed dialog with an optional Uri, built by
 * HomeNavDirections; the private constructor keeps the class from being instantiated.
 */
package org.pridevex.libretorrent.ui.home;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.pridevex.libretorrent.HomeNavDirections;
import org.pridevex.libretorrent.NavBarDirections;

public class DeleteTorrentDialogDirections {
  private DeleteTorrentDialogDirections() {
  }

  @NonNull
  public static NavBarDirections.ActionAddFeedDialog actionAddFeedDialog(@Nullable Uri url) {
    return HomeNavDirections.actionAddFeedDialog(url);
  }
}
