// Stand-in for the chat SDK's com.sydedex.HippoConfig: chat user, chat screens, payment gateways and the billing answer.
package com.sydedex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydedex.activity.FuguChatActivity;
import com.sydedex.activity.HippoActivityLifecycleCallback;
import com.sydedex.database.CommonData;
import com.sydedex.model.FuguConversation;
import com.sydedex.model.FuguPutUserDetailsResponse;
import com.sydedex.model.payment.AddedPaymentGateway;

import java.util.ArrayList;
import java.util.Arrays;

public class HippoConfig {
    public static boolean progressLoader;
    /** Set by tests only: true makes openPrePaymentView report the payment as made. Default: unpaid. */
    public static boolean testPaymentResult;

    private static final HippoConfig instance = new HippoConfig();
    /** The gateways the stand-in holds. */
    private static final ArrayList<AddedPaymentGateway> GATEWAYS = new ArrayList<>(Arrays.asList(
            new AddedPaymentGateway(1, "Card", "", new ArrayList<>(Arrays.asList("USD", "EUR", "GBP", "INR")))));
    /** The unique keys of the users seen so far: a user's id is its position plus one. */
    private final ArrayList<String> userKeys = new ArrayList<>();

    private HippoConfigAttributes attributes;
    private CaptureUserData userData;
    private PrePaymentCallBack prePaymentCallBack;
    private OnGroupSessionListener groupSessionListener;
    private CallData callListener;
    private String title;
    private boolean backBtnRequired;
    private String groupSessionTransactionId;

    public static HippoConfig getInstance() {
        return instance;
    }

    public static void initHippoConfig(Activity activity, HippoConfigAttributes attributes, HippoInitCallback callback) {
        CaptureUserData user = attributes.getCaptureUserData();
        if (!instance.userKeys.contains(user.getUserUniqueKey())) instance.userKeys.add(user.getUserUniqueKey());
        long userId = instance.userKeys.indexOf(user.getUserUniqueKey()) + 1;
        user.setUserId(userId);
        user.setEnUserId(String.valueOf(userId));
        instance.attributes = attributes;
        instance.userData = user;
        CommonData.setUpdatedDetails(new FuguPutUserDetailsResponse(user));
        callback.onPutUserResponse();
    }

    public static void clearHippoData(Activity activity) {
        instance.attributes = null;
        instance.userData = null;
        instance.prePaymentCallBack = null;
        CommonData.setUpdatedDetails(null);
        FuguChatActivity.conversations.clear();
        FuguChatActivity.messages.clear();
    }

    public String getAppKey() {
        return attributes == null ? null : attributes.getAppKey();
    }

    public HippoConfigAttributes getAttributes() {
        return attributes;
    }

    public CaptureUserData getUserData() {
        return userData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isBackBtnRequired() {
        return backBtnRequired;
    }

    public void isChatScreenBackBtnRequired(boolean required) {
        backBtnRequired = required;
    }

    public CallData getCallListener() {
        return callListener;
    }

    public void setCallListener(CallData callListener) {
        this.callListener = callListener;
    }

    public void updateLanguage(String lang) {
        if (userData != null) userData.setLang(lang);
    }

    public void showConversations(Activity activity, String title) {
        activity.startActivity(new Intent(activity, FuguChatActivity.class).putExtra("title", title));
    }

    public void openChatByUniqueId(ChatByUniqueIdAttributes chat) {
        FuguConversation conversation = new FuguConversation();
        String agent = chat.getAgentEmail() == null ? "" : chat.getAgentEmail();
        // One conversation per transaction id; with no transaction, one per agent.
        String transactionId = chat.getTransactionId();
        conversation.setTransactionId(transactionId == null || transactionId.isEmpty() ? agent : transactionId);
        conversation.setLabel(agent);
        conversation.setUserName(userData.getFullName());
        conversation.setUserId(userData.getUserId());
        conversation.setEnUserId(userData.getEnUserId());
        conversation.setOpenChat(true);
        Context context = HippoActivityLifecycleCallback.context();
        context.startActivity(FuguChatActivity.intent(context, conversation));
    }

    /** The payment result of a later openPrePaymentView goes to the callback given here. */
    public void getPaymentMethods(Activity activity, PrePaymentCallBack callBack) {
        prePaymentCallBack = callBack;
        callBack.onMethodReceived(new ArrayList<>(GATEWAYS));
        callBack.onPaymentMethodsReceived(new ArrayList<>(GATEWAYS));
    }

    public void openPrePaymentView(Activity activity, HippoPrePaymentBuilder payment) {
        if (prePaymentCallBack == null) return;
        if (testPaymentResult) prePaymentCallBack.onPaymentSuccess();
        else prePaymentCallBack.onPaymentfailed();
    }

    public void joinGroupCall(Activity activity, String transactionId, String imageUrl) {
        groupSessionTransactionId = transactionId;
        if (groupSessionListener != null) groupSessionListener.onJoiningSession(transactionId);
    }

    public String getGroupSessionTransactionId() {
        return groupSessionTransactionId;
    }

    public void updateGroupSession(OnGroupSessionListener listener) {
        groupSessionListener = listener;
    }
}
