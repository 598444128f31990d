/*
 * Binds the R.layout.activity_incoming_video_conference layout. Inflate builds the tree and passes
 * its root to bind. Bind looks up nine required children in a fixed order and throws a
 * NullPointerException naming the first absent id. The private constructor stores the root and the
 * children in final fields for callers, and getRoot returns the root, which bind casts to
 * LinearLayout.
 */
package com.briteren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.briteren.R;
import com.skyfishjy.library.RippleBackground;

public final class ActivityIncomingVideoConferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout incomingCallLayout;

  /**
   * Typed as RippleBackground from com.skyfishjy.library, so the view with this id must be that
   * class or a subclass. A mismatch throws ClassCastException at the assignment in bind.
   */
  @NonNull
  public final RippleBackground incomingRippleView;

  @NonNull
  public final AppCompatImageView ivAnswerCall;

  @NonNull
  public final AppCompatImageView ivIncomingPersonImage;

  @NonNull
  public final AppCompatImageView ivRejectCall;

  @NonNull
  public final LinearLayout llIncomingCallActions;

  @NonNull
  public final LinearLayout llVideoCall;

  @NonNull
  public final AppCompatTextView tvCallTypeIncoming;

  /**
   * Declared as a plain TextView, while the other text field is an AppCompatTextView. Bind looks
   * it up as TextView, so either class in the layout satisfies it.
   */
  @NonNull
  public final TextView tvIncomingPersonName;

  private ActivityIncomingVideoConferenceBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout incomingCallLayout, @NonNull RippleBackground incomingRippleView,
      @NonNull AppCompatImageView ivAnswerCall, @NonNull AppCompatImageView ivIncomingPersonImage,
      @NonNull AppCompatImageView ivRejectCall, @NonNull LinearLayout llIncomingCallActions,
      @NonNull LinearLayout llVideoCall, @NonNull AppCompatTextView tvCallTypeIncoming,
      @NonNull TextView tvIncomingPersonName) {
    this.rootView = rootView;
    this.incomingCallLayout = incomingCallLayout;
    this.incomingRippleView = incomingRippleView;
    this.ivAnswerCall = ivAnswerCall;
    this.ivIncomingPersonImage = ivIncomingPersonImage;
    this.ivRejectCall = ivRejectCall;
    this.llIncomingCallActions = llIncomingCallActions;
    this.llVideoCall = llVideoCall;
    this.tvCallTypeIncoming = tvCallTypeIncoming;
    this.tvIncomingPersonName = tvIncomingPersonName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomingVideoConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomingVideoConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to addView so that bind
    // receives the inflated root rather than the parent. A null parent together with
    // attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.activity_incoming_video_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomingVideoConferenceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed check breaks here to the code after the block, with id naming that view. For
    // example, a layout without llVideoCall passes the first six lookups and reports llVideoCall.
    missingId: {
      id = R.id.incomingCallLayout;
      RelativeLayout incomingCallLayout = rootView.findViewById(id);
      if (incomingCallLayout == null) {
        break missingId;
      }

      id = R.id.incomingRippleView;
      RippleBackground incomingRippleView = rootView.findViewById(id);
      if (incomingRippleView == null) {
        break missingId;
      }

      id = R.id.ivAnswerCall;
      AppCompatImageView ivAnswerCall = rootView.findViewById(id);
      if (ivAnswerCall == null) {
        break missingId;
      }

      id = R.id.ivIncomingPersonImage;
      AppCompatImageView ivIncomingPersonImage = rootView.findViewById(id);
      if (ivIncomingPersonImage == null) {
        break missingId;
      }

      id = R.id.ivRejectCall;
      AppCompatImageView ivRejectCall = rootView.findViewById(id);
      if (ivRejectCall == null) {
        break missingId;
      }

      id = R.id.llIncomingCallActions;
      LinearLayout llIncomingCallActions = rootView.findViewById(id);
      if (llIncomingCallActions == null) {
        break missingId;
      }

      id = R.id.llVideoCall;
      LinearLayout llVideoCall = rootView.findViewById(id);
      if (llVideoCall == null) {
        break missingId;
      }

      id = R.id.tvCallTypeIncoming;
      AppCompatTextView tvCallTypeIncoming = rootView.findViewById(id);
      if (tvCallTypeIncoming == null) {
        break missingId;
      }

      id = R.id.tvIncomingPersonName;
      TextView tvIncomingPersonName = rootView.findViewById(id);
      if (tvIncomingPersonName == null) {
        break missingId;
      }

      // This line is reached only when all nine views were found. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityIncomingVideoConferenceBinding((LinearLayout) rootView, incomingCallLayout,
          incomingRippleView, ivAnswerCall, ivIncomingPersonImage, ivRejectCall,
          llIncomingCallActions, llVideoCall, tvCallTypeIncoming, tvIncomingPersonName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means no instance ever exists with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
