/*
 * Builds navigation actions from this dialog: one to the add-tag dialog carrying an optional
 * TagInfo, and one to the permission-denied dialog, handed to MainNavDirections.
 * ActionAddTagDialog keeps its argument in a map and turns it into a Bundle in getArguments. It
 * compares actions by argument and action id.
 */
package org.pridevex.libretorrent.ui.tag;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.pridevex.libretorrent.MainNavDirections;
import org.pridevex.libretorrent.R;
import org.pridevex.libretorrent.core.model.data.entity.TagInfo;

public class SelectTagDialogDirections {
  private SelectTagDialogDirections() {
  }

  @NonNull
  public static ActionAddTagDialog actionAddTagDialog() {
    return new ActionAddTagDialog();
  }

  @NonNull
  public static MainNavDirections.ActionPermissionDeniedDialog actionPermissionDeniedDialog(
      @Nullable String permission) {
    return MainNavDirections.actionPermissionDeniedDialog(permission);
  }

  public static class ActionAddTagDialog implements NavDirections {
    /**
     * Holds only keys that were set, so an absent key and a key set to null are told apart in
     * equals.
     */
    private final HashMap arguments = new HashMap();

    private ActionAddTagDialog() {
    }

    @NonNull
    public ActionAddTagDialog setTag(@Nullable TagInfo tag) {
      this.arguments.put("tag", tag);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // A tag set to null goes through putParcelable and an unset tag is written as a null
      // Serializable, so in both cases the Bundle gets key "tag" with a null value.
      if (arguments.containsKey("tag")) {
        TagInfo tag = (TagInfo) arguments.get("tag");
        // The class checks give the same result on every call; if TagInfo were neither Parcelable
        // nor Serializable, a non-null tag would throw UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(TagInfo.class) || tag == null) {
          __outArguments.putParcelable("tag", (Parcelable) Parcelable.class.cast(tag));
        } else if (Serializable.class.isAssignableFrom(TagInfo.class)) {
          __outArguments.putSerializable("tag", (Serializable) Serializable.class.cast(tag));
        } else {
          throw new UnsupportedOperationException(TagInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        __outArguments.putSerializable("tag", null);
      }
      return __outArguments;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public TagInfo getTag() {
      return (TagInfo) arguments.get("tag");
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_add_tag_dialog;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
          return true;
      }
      if (o == null || getClass() != o.getClass()) {
          return false;
      }
      ActionAddTagDialog that = (ActionAddTagDialog) o;
      // Key presence is checked first, so an unset action and one set to null are unequal even
      // though getTag returns null for both.
      if (arguments.containsKey("tag") != that.arguments.containsKey("tag")) {
        return false;
      }
      if (getTag() != null ? !getTag().equals(that.getTag()) : that.getTag() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash combines the tag and the action id with the factor 31 and leaves out key
      // presence; objects that are equal still hash alike.
      result = 31 * result + (getTag() != null ? getTag().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAddTagDialog(actionId=" + getActionId() + "){"
          + "tag=" + getTag()
          + "}";
    }
  }
}
