/*
 * Wraps the views of the layout new_hippo_activity_video_call in one object whose final fields
 * give typed access to each view. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or pass an already inflated view straight to bind. bind looks
 * up every required id under the root and stops at the first one that is absent, throwing
 * NullPointerException with that id's resource name. Otherwise it hands all the views to the
 * private constructor in a fixed order. The root itself must be a RelativeLayout, and an instance
 * holds only view references that never change after construction.
 */
package com.briteren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.briteren.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.webrtc.SurfaceViewRenderer;

/**
 * Instances can only come from bind, so every field is set once and none is null. The class keeps
 * view references only and holds no call state of its own.
 */
public final class NewHippoActivityVideoCallBinding implements ViewBinding {
  /**
   * Holds the top-level view that was inflated or bound, and getRoot returns it. bind passes the
   * same object for mainRoot, so the two fields always refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout answerRoot;

  /**
   * Looked up under R.id.call_timer, a different id from the one behind tvCallTimer. The two
   * fields are therefore separate views, and updating the text of one leaves the other unchanged.
   */
  @NonNull
  public final AppCompatTextView callTimer;

  @NonNull
  public final LinearLayout customView;

  @NonNull
  public final RelativeLayout incomingCallLayout;

  @NonNull
  public final AppCompatImageView ivAnswerCall;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBluetooth;

  /**
   * Declared with the circle image type from the de.hdodenhof library rather than an AppCompat
   * class. The element under R.id.ivCalledPersonImage must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView ivCalledPersonImage;

  @NonNull
  public final AppCompatImageView ivHangUp;

  /**
   * Follows the same type rule as ivCalledPersonImage. ivIncomingPersonImageBig beside it is a
   * plain AppCompatImageView, so changing either element's class in the layout means changing the
   * field type here, the constructor parameter and the local in bind.
   */
  @NonNull
  public final CircleImageView ivIncomingPersonImage;

  @NonNull
  public final AppCompatImageView ivIncomingPersonImageBig;

  @NonNull
  public final AppCompatImageView ivMuteAudio;

  @NonNull
  public final AppCompatImageView ivMuteIcon;

  @NonNull
  public final AppCompatImageView ivMuteVideo;

  @NonNull
  public final AppCompatImageView ivRejectCall;

  @NonNull
  public final AppCompatImageView ivReplyCall;

  @NonNull
  public final AppCompatImageView ivSpeaker;

  @NonNull
  public final AppCompatImageView ivSwitchCamera;

  @NonNull
  public final AppCompatImageView ivVideoIcon;

  @NonNull
  public final LinearLayout llAnswer;

  @NonNull
  public final LinearLayout llConnectivityIssues;

  /**
   * Typed as RelativeLayout, as is llLocalView; the type follows the layout element's class, not
   * the prefix. A different element class in the layout needs the same change here, in the
   * constructor and in bind, or bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout llDialingCallActions;

  @NonNull
  public final RelativeLayout llLocalView;

  @NonNull
  public final LinearLayout llReject;

  @NonNull
  public final LinearLayout llReply;

  @NonNull
  public final LinearLayout llVideoCall;

  /**
   * Holds a WebRTC renderer view. Nothing here initializes it with a rendering context or releases
   * it; the binding only stores the reference for the code that uses this object.
   */
  @NonNull
  public final SurfaceViewRenderer localSurfaceView;

  @NonNull
  public final LinearLayout lowerCallOptions;

  /**
   * Not found by id: bind sets it to the root view cast to RelativeLayout. It therefore equals
   * getRoot() and never stands for a separate element of the layout.
   */
  @NonNull
  public final RelativeLayout mainRoot;

  @NonNull
  public final RelativeLayout outgoingCallLayout;

  /**
   * Belongs to one of three groups of four image views (pick, reject and reply), each found under
   * ids ending in _one to _four. bind looks each group up in the order four, one, three, two, and
   * that order decides which missing id an error reports.
   */
  @NonNull
  public final AppCompatImageView pickCallArrowUpFour;

  @NonNull
  public final AppCompatImageView pickCallArrowUpOne;

  @NonNull
  public final AppCompatImageView pickCallArrowUpThree;

  @NonNull
  public final AppCompatImageView pickCallArrowUpTwo;

  @NonNull
  public final AppCompatImageView rejectCallArrowUpFour;

  @NonNull
  public final AppCompatImageView rejectCallArrowUpOne;

  @NonNull
  public final AppCompatImageView rejectCallArrowUpThree;

  @NonNull
  public final AppCompatImageView rejectCallArrowUpTwo;

  /**
   * Found under R.id.remoteSurfaceview and, like localSurfaceView, only referenced here and never
   * set up or released by this class.
   */
  @NonNull
  public final SurfaceViewRenderer remoteSurfaceview;

  @NonNull
  public final AppCompatImageView replyCallArrowUpFour;

  @NonNull
  public final AppCompatImageView replyCallArrowUpOne;

  @NonNull
  public final AppCompatImageView replyCallArrowUpThree;

  @NonNull
  public final AppCompatImageView replyCallArrowUpTwo;

  @NonNull
  public final RelativeLayout rlCallingButtons;

  /**
   * Separate from llLocalView: each is found under its own id, and both are RelativeLayouts, so
   * code moving the local preview must pick the right one.
   */
  @NonNull
  public final RelativeLayout rlLocalView;

  @NonNull
  public final AppCompatTextView tvAnswer;

  @NonNull
  public final AppCompatTextView tvCallAction;

  @NonNull
  public final AppCompatTextView tvCallTimer;

  @NonNull
  public final AppCompatTextView tvCallType;

  @NonNull
  public final AppCompatTextView tvCallTypeIncoming;

  @NonNull
  public final AppCompatTextView tvCalledPersonName;

  @NonNull
  public final AppCompatTextView tvConnecting;

  @NonNull
  public final AppCompatTextView tvIncomingPersonName;

  @NonNull
  public final AppCompatTextView tvReject;

  @NonNull
  public final AppCompatTextView tvReply;

  private NewHippoActivityVideoCallBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout answerRoot, @NonNull AppCompatTextView callTimer,
      @NonNull LinearLayout customView, @NonNull RelativeLayout incomingCallLayout,
      @NonNull AppCompatImageView ivAnswerCall, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivBluetooth, @NonNull CircleImageView ivCalledPersonImage,
      @NonNull AppCompatImageView ivHangUp, @NonNull CircleImageView ivIncomingPersonImage,
      @NonNull AppCompatImageView ivIncomingPersonImageBig,
      @NonNull AppCompatImageView ivMuteAudio, @NonNull AppCompatImageView ivMuteIcon,
      @NonNull AppCompatImageView ivMuteVideo, @NonNull AppCompatImageView ivRejectCall,
      @NonNull AppCompatImageView ivReplyCall, @NonNull AppCompatImageView ivSpeaker,
      @NonNull AppCompatImageView ivSwitchCamera, @NonNull AppCompatImageView ivVideoIcon,
      @NonNull LinearLayout llAnswer, @NonNull LinearLayout llConnectivityIssues,
      @NonNull RelativeLayout llDialingCallActions, @NonNull RelativeLayout llLocalView,
      @NonNull LinearLayout llReject, @NonNull LinearLayout llReply,
      @NonNull LinearLayout llVideoCall, @NonNull SurfaceViewRenderer localSurfaceView,
      @NonNull LinearLayout lowerCallOptions, @NonNull RelativeLayout mainRoot,
      @NonNull RelativeLayout outgoingCallLayout, @NonNull AppCompatImageView pickCallArrowUpFour,
      @NonNull AppCompatImageView pickCallArrowUpOne,
      @NonNull AppCompatImageView pickCallArrowUpThree,
      @NonNull AppCompatImageView pickCallArrowUpTwo,
      @NonNull AppCompatImageView rejectCallArrowUpFour,
      @NonNull AppCompatImageView rejectCallArrowUpOne,
      @NonNull AppCompatImageView rejectCallArrowUpThree,
      @NonNull AppCompatImageView rejectCallArrowUpTwo,
      @NonNull SurfaceViewRenderer remoteSurfaceview,
      @NonNull AppCompatImageView replyCallArrowUpFour,
      @NonNull AppCompatImageView replyCallArrowUpOne,
      @NonNull AppCompatImageView replyCallArrowUpThree,
      @NonNull AppCompatImageView replyCallArrowUpTwo, @NonNull RelativeLayout rlCallingButtons,
      @NonNull RelativeLayout rlLocalView, @NonNull AppCompatTextView tvAnswer,
      @NonNull AppCompatTextView tvCallAction, @NonNull AppCompatTextView tvCallTimer,
      @NonNull AppCompatTextView tvCallType, @NonNull AppCompatTextView tvCallTypeIncoming,
      @NonNull AppCompatTextView tvCalledPersonName, @NonNull AppCompatTextView tvConnecting,
      @NonNull AppCompatTextView tvIncomingPersonName, @NonNull AppCompatTextView tvReject,
      @NonNull AppCompatTextView tvReply) {
    // Stores each argument unchanged, with no check or copy. The parameter order here is the
    // contract that the single call in bind must follow argument for argument.
    this.rootView = rootView;
    this.answerRoot = answerRoot;
    this.callTimer = callTimer;
    this.customView = customView;
    this.incomingCallLayout = incomingCallLayout;
    this.ivAnswerCall = ivAnswerCall;
    this.ivBack = ivBack;
    this.ivBluetooth = ivBluetooth;
    this.ivCalledPersonImage = ivCalledPersonImage;
    this.ivHangUp = ivHangUp;
    this.ivIncomingPersonImage = ivIncomingPersonImage;
    this.ivIncomingPersonImageBig = ivIncomingPersonImageBig;
    this.ivMuteAudio = ivMuteAudio;
    this.ivMuteIcon = ivMuteIcon;
    this.ivMuteVideo = ivMuteVideo;
    this.ivRejectCall = ivRejectCall;
    this.ivReplyCall = ivReplyCall;
    this.ivSpeaker = ivSpeaker;
    this.ivSwitchCamera = ivSwitchCamera;
    this.ivVideoIcon = ivVideoIcon;
    this.llAnswer = llAnswer;
    this.llConnectivityIssues = llConnectivityIssues;
    this.llDialingCallActions = llDialingCallActions;
    this.llLocalView = llLocalView;
    this.llReject = llReject;
    this.llReply = llReply;
    this.llVideoCall = llVideoCall;
    this.localSurfaceView = localSurfaceView;
    this.lowerCallOptions = lowerCallOptions;
    this.mainRoot = mainRoot;
    this.outgoingCallLayout = outgoingCallLayout;
    this.pickCallArrowUpFour = pickCallArrowUpFour;
    this.pickCallArrowUpOne = pickCallArrowUpOne;
    this.pickCallArrowUpThree = pickCallArrowUpThree;
    this.pickCallArrowUpTwo = pickCallArrowUpTwo;
    this.rejectCallArrowUpFour = rejectCallArrowUpFour;
    this.rejectCallArrowUpOne = rejectCallArrowUpOne;
    this.rejectCallArrowUpThree = rejectCallArrowUpThree;
    this.rejectCallArrowUpTwo = rejectCallArrowUpTwo;
    this.remoteSurfaceview = remoteSurfaceview;
    this.replyCallArrowUpFour = replyCallArrowUpFour;
    this.replyCallArrowUpOne = replyCallArrowUpOne;
    this.replyCallArrowUpThree = replyCallArrowUpThree;
    this.replyCallArrowUpTwo = replyCallArrowUpTwo;
    this.rlCallingButtons = rlCallingButtons;
    this.rlLocalView = rlLocalView;
    this.tvAnswer = tvAnswer;
    this.tvCallAction = tvCallAction;
    this.tvCallTimer = tvCallTimer;
    this.tvCallType = tvCallType;
    this.tvCallTypeIncoming = tvCallTypeIncoming;
    this.tvCalledPersonName = tvCalledPersonName;
    this.tvConnecting = tvConnecting;
    this.tvIncomingPersonName = tvIncomingPersonName;
    this.tvReject = tvReject;
    this.tvReply = tvReply;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers can use the root's layout
   * methods without a cast. This is the view to pass to setContentView or to add to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the inflated root is returned detached. With no
   * parent to build layout params from, LayoutInflater ignores the root element's layout_
   * attributes.
   */
  @NonNull
  public static NewHippoActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewHippoActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so LayoutInflater returns the new root instead of
    // the parent. A parent, when given, still supplies layout params for that root; adding the
    // root by hand below keeps that return value while honouring the caller's flag.
    View root = inflater.inflate(R.layout.new_hippo_activity_video_call, parent, false);
    // A true flag needs a non-null parent. The one-argument inflate never takes this branch, but a
    // direct call with a null parent and true reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Routes through bind, so a layout missing any required id fails here, before the caller gets
    // an object. If attachToParent was true, the root is already in the parent when that happens.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one inflated here, but rootView must itself be a
   * RelativeLayout and contain every id below. findViewById searches rootView and all its
   * descendants and returns the first match, so a duplicate id elsewhere in the tree can be bound
   * instead of the intended view.
   */
  @NonNull
  public static NewHippoActivityVideoCallBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then names the view that was not found.
    int id;
    // The labelled block stands in for a flag or nested ifs. Each break jumps past the return to
    // the error path, with id still holding the id just searched for.
    missingId: {
      id = R.id.answerRoot;
      LinearLayout answerRoot = rootView.findViewById(id);
      if (answerRoot == null) {
        break missingId;
      }

      // Example: if answerRoot is found but call_timer is not, id equals R.id.call_timer at the
      // break, and the exception names that resource rather than answerRoot.
      id = R.id.call_timer;
      AppCompatTextView callTimer = rootView.findViewById(id);
      if (callTimer == null) {
        break missingId;
      }

      id = R.id.custom_view;
      LinearLayout customView = rootView.findViewById(id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.incomingCallLayout;
      RelativeLayout incomingCallLayout = rootView.findViewById(id);
      if (incomingCallLayout == null) {
        break missingId;
      }

      id = R.id.ivAnswerCall;
      AppCompatImageView ivAnswerCall = rootView.findViewById(id);
      if (ivAnswerCall == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBluetooth;
      AppCompatImageView ivBluetooth = rootView.findViewById(id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.ivCalledPersonImage;
      CircleImageView ivCalledPersonImage = rootView.findViewById(id);
      if (ivCalledPersonImage == null) {
        break missingId;
      }

      id = R.id.ivHangUp;
      AppCompatImageView ivHangUp = rootView.findViewById(id);
      if (ivHangUp == null) {
        break missingId;
      }

      id = R.id.ivIncomingPersonImage;
      CircleImageView ivIncomingPersonImage = rootView.findViewById(id);
      if (ivIncomingPersonImage == null) {
        break missingId;
      }

      id = R.id.ivIncomingPersonImageBig;
      AppCompatImageView ivIncomingPersonImageBig = rootView.findViewById(id);
      if (ivIncomingPersonImageBig == null) {
        break missingId;
      }

      id = R.id.ivMuteAudio;
      AppCompatImageView ivMuteAudio = rootView.findViewById(id);
      if (ivMuteAudio == null) {
        break missingId;
      }

      id = R.id.ivMuteIcon;
      AppCompatImageView ivMuteIcon = rootView.findViewById(id);
      if (ivMuteIcon == null) {
        break missingId;
      }

      id = R.id.ivMuteVideo;
      AppCompatImageView ivMuteVideo = rootView.findViewById(id);
      if (ivMuteVideo == null) {
        break missingId;
      }

      id = R.id.ivRejectCall;
      AppCompatImageView ivRejectCall = rootView.findViewById(id);
      if (ivRejectCall == null) {
        break missingId;
      }

      id = R.id.ivReplyCall;
      AppCompatImageView ivReplyCall = rootView.findViewById(id);
      if (ivReplyCall == null) {
        break missingId;
      }

      id = R.id.ivSpeaker;
      AppCompatImageView ivSpeaker = rootView.findViewById(id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.ivSwitchCamera;
      AppCompatImageView ivSwitchCamera = rootView.findViewById(id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ivVideoIcon;
      AppCompatImageView ivVideoIcon = rootView.findViewById(id);
      if (ivVideoIcon == null) {
        break missingId;
      }

      id = R.id.llAnswer;
      LinearLayout llAnswer = rootView.findViewById(id);
      if (llAnswer == null) {
        break missingId;
      }

      id = R.id.llConnectivityIssues;
      LinearLayout llConnectivityIssues = rootView.findViewById(id);
      if (llConnectivityIssues == null) {
        break missingId;
      }

      id = R.id.llDialingCallActions;
      RelativeLayout llDialingCallActions = rootView.findViewById(id);
      if (llDialingCallActions == null) {
        break missingId;
      }

      id = R.id.llLocalView;
      RelativeLayout llLocalView = rootView.findViewById(id);
      if (llLocalView == null) {
        break missingId;
      }

      id = R.id.llReject;
      LinearLayout llReject = rootView.findViewById(id);
      if (llReject == null) {
        break missingId;
      }

      id = R.id.llReply;
      LinearLayout llReply = rootView.findViewById(id);
      if (llReply == null) {
        break missingId;
      }

      id = R.id.llVideoCall;
      LinearLayout llVideoCall = rootView.findViewById(id);
      if (llVideoCall == null) {
        break missingId;
      }

      id = R.id.localSurfaceView;
      SurfaceViewRenderer localSurfaceView = rootView.findViewById(id);
      if (localSurfaceView == null) {
        break missingId;
      }

      id = R.id.lowerCallOptions;
      LinearLayout lowerCallOptions = rootView.findViewById(id);
      if (lowerCallOptions == null) {
        break missingId;
      }

      // Needs no lookup and no null check because the root is the view itself. The cast runs only
      // after the earlier lookups succeed. A root that is not a RelativeLayout but also lacks an
      // earlier view reports the missing view first; ClassCastException appears only once those
      // views are all present.
      RelativeLayout mainRoot = (RelativeLayout) rootView;

      id = R.id.outgoingCallLayout;
      RelativeLayout outgoingCallLayout = rootView.findViewById(id);
      if (outgoingCallLayout == null) {
        break missingId;
      }

      // Example of the group order: if _four is present but both _one and _three are missing, the
      // break happens at _one and the message names pick_call_arrow_up_one.
      id = R.id.pick_call_arrow_up_four;
      AppCompatImageView pickCallArrowUpFour = rootView.findViewById(id);
      if (pickCallArrowUpFour == null) {
        break missingId;
      }

      id = R.id.pick_call_arrow_up_one;
      AppCompatImageView pickCallArrowUpOne = rootView.findViewById(id);
      if (pickCallArrowUpOne == null) {
        break missingId;
      }

      id = R.id.pick_call_arrow_up_three;
      AppCompatImageView pickCallArrowUpThree = rootView.findViewById(id);
      if (pickCallArrowUpThree == null) {
        break missingId;
      }

      id = R.id.pick_call_arrow_up_two;
      AppCompatImageView pickCallArrowUpTwo = rootView.findViewById(id);
      if (pickCallArrowUpTwo == null) {
        break missingId;
      }

      id = R.id.reject_call_arrow_up_four;
      AppCompatImageView rejectCallArrowUpFour = rootView.findViewById(id);
      if (rejectCallArrowUpFour == null) {
        break missingId;
      }

      id = R.id.reject_call_arrow_up_one;
      AppCompatImageView rejectCallArrowUpOne = rootView.findViewById(id);
      if (rejectCallArrowUpOne == null) {
        break missingId;
      }

      id = R.id.reject_call_arrow_up_three;
      AppCompatImageView rejectCallArrowUpThree = rootView.findViewById(id);
      if (rejectCallArrowUpThree == null) {
        break missingId;
      }

      id = R.id.reject_call_arrow_up_two;
      AppCompatImageView rejectCallArrowUpTwo = rootView.findViewById(id);
      if (rejectCallArrowUpTwo == null) {
        break missingId;
      }

      id = R.id.remoteSurfaceview;
      SurfaceViewRenderer remoteSurfaceview = rootView.findViewById(id);
      if (remoteSurfaceview == null) {
        break missingId;
      }

      id = R.id.reply_call_arrow_up_four;
      AppCompatImageView replyCallArrowUpFour = rootView.findViewById(id);
      if (replyCallArrowUpFour == null) {
        break missingId;
      }

      id = R.id.reply_call_arrow_up_one;
      AppCompatImageView replyCallArrowUpOne = rootView.findViewById(id);
      if (replyCallArrowUpOne == null) {
        break missingId;
      }

      id = R.id.reply_call_arrow_up_three;
      AppCompatImageView replyCallArrowUpThree = rootView.findViewById(id);
      if (replyCallArrowUpThree == null) {
        break missingId;
      }

      id = R.id.reply_call_arrow_up_two;
      AppCompatImageView replyCallArrowUpTwo = rootView.findViewById(id);
      if (replyCallArrowUpTwo == null) {
        break missingId;
      }

      id = R.id.rlCallingButtons;
      RelativeLayout rlCallingButtons = rootView.findViewById(id);
      if (rlCallingButtons == null) {
        break missingId;
      }

      id = R.id.rlLocalView;
      RelativeLayout rlLocalView = rootView.findViewById(id);
      if (rlLocalView == null) {
        break missingId;
      }

      id = R.id.tvAnswer;
      AppCompatTextView tvAnswer = rootView.findViewById(id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.tvCallAction;
      AppCompatTextView tvCallAction = rootView.findViewById(id);
      if (tvCallAction == null) {
        break missingId;
      }

      id = R.id.tvCallTimer;
      AppCompatTextView tvCallTimer = rootView.findViewById(id);
      if (tvCallTimer == null) {
        break missingId;
      }

      id = R.id.tvCallType;
      AppCompatTextView tvCallType = rootView.findViewById(id);
      if (tvCallType == null) {
        break missingId;
      }

      id = R.id.tvCallTypeIncoming;
      AppCompatTextView tvCallTypeIncoming = rootView.findViewById(id);
      if (tvCallTypeIncoming == null) {
        break missingId;
      }

      id = R.id.tvCalledPersonName;
      AppCompatTextView tvCalledPersonName = rootView.findViewById(id);
      if (tvCalledPersonName == null) {
        break missingId;
      }

      id = R.id.tvConnecting;
      AppCompatTextView tvConnecting = rootView.findViewById(id);
      if (tvConnecting == null) {
        break missingId;
      }

      id = R.id.tvIncomingPersonName;
      AppCompatTextView tvIncomingPersonName = rootView.findViewById(id);
      if (tvIncomingPersonName == null) {
        break missingId;
      }

      id = R.id.tvReject;
      AppCompatTextView tvReject = rootView.findViewById(id);
      if (tvReject == null) {
        break missingId;
      }

      id = R.id.tvReply;
      AppCompatTextView tvReply = rootView.findViewById(id);
      if (tvReply == null) {
        break missingId;
      }

      // Arguments go in the constructor's parameter order. Many neighbours share a type, so
      // swapping two AppCompatImageView or AppCompatTextView arguments still compiles but binds
      // the wrong view to a field. The root is cast again here; this cast cannot fail because the
      // same cast already succeeded for mainRoot.
      return new NewHippoActivityVideoCallBinding((RelativeLayout) rootView, answerRoot, callTimer,
          customView, incomingCallLayout, ivAnswerCall, ivBack, ivBluetooth, ivCalledPersonImage,
          ivHangUp, ivIncomingPersonImage, ivIncomingPersonImageBig, ivMuteAudio, ivMuteIcon,
          ivMuteVideo, ivRejectCall, ivReplyCall, ivSpeaker, ivSwitchCamera, ivVideoIcon, llAnswer,
          llConnectivityIssues, llDialingCallActions, llLocalView, llReject, llReply, llVideoCall,
          localSurfaceView, lowerCallOptions, mainRoot, outgoingCallLayout, pickCallArrowUpFour,
          pickCallArrowUpOne, pickCallArrowUpThree, pickCallArrowUpTwo, rejectCallArrowUpFour,
          rejectCallArrowUpOne, rejectCallArrowUpThree, rejectCallArrowUpTwo, remoteSurfaceview,
          replyCallArrowUpFour, replyCallArrowUpOne, replyCallArrowUpThree, replyCallArrowUpTwo,
          rlCallingButtons, rlLocalView, tvAnswer, tvCallAction, tvCallTimer, tvCallType,
          tvCallTypeIncoming, tvCalledPersonName, tvConnecting, tvIncomingPersonName, tvReject,
          tvReply);
    }
    // Reached only through a break, so id is the first required id in lookup order that
    // findViewById did not find under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, for example "com.briteren:id/tvReply", makes the message identify the
    // view directly instead of a bare integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
