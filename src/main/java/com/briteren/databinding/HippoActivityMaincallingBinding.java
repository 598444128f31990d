/*
 * Binds the R.layout.hippo_activity_maincalling layout, whose only required child is main_layout.
 * Bind throws a NullPointerException naming that id when the child is absent. Otherwise it wraps
 * the LinearLayout root and the child.
 */
package com.briteren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briteren.R;

public final class HippoActivityMaincallingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainLayout;

  private HippoActivityMaincallingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HippoActivityMaincallingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HippoActivityMaincallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hippo_activity_maincalling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HippoActivityMaincallingBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block, and the check throws directly. The resource
    // id main_layout is snake_case while the field is mainLayout.
    int id = R.id.main_layout;
    LinearLayout mainLayout = rootView.findViewById(id);
    if (mainLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // findViewById also matches the view it is called on. If rootView itself carried the
    // main_layout id, both fields would refer to the same view.
    return new HippoActivityMaincallingBinding((LinearLayout) rootView, mainLayout);
  }
}
