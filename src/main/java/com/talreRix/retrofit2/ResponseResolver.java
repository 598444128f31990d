package com.talreRix.retrofit2;

import android.app.Activity;

import com.example.yellorentals.appdata.AppManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.talreRix.appdata.Codes;
import com.talreRix.appdata.Constants;
import com.talreRix.dialog.DottedProgressDialog;
import com.talreRix.models.BaseModel;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the app's API calls. It shows the shared loader while the call runs (showLoader)
 * and ends every call in exactly one of success or failure. A BaseModel body counts as a success
 * only with status 200 (ACTION_COMPLETE); any other status, an HTTP error or a network failure
 * reaches failure as an APIError whose message is the server's, or the app's text for the
 * network fault. Status 101 (INVALID_ACCESS_TOKEN) also ends the user's session first.
 * Callers show the error themselves in failure; showError is accepted for their sake but the
 * resolver adds no second message.
 * Java on purpose: subclasses override success and failure with either nullable or non-null types.
 */
public abstract class ResponseResolver<T> implements Callback<T> {

    private final Activity activity;
    private final boolean loaderShown;

    public ResponseResolver(Activity activity, Boolean showLoader, Boolean showError) {
        this.activity = activity;
        // A null activity, or a showLoader that is null or false, means no loader. The flag lets
        // hideLoader dismiss only a loader this call showed.
        this.loaderShown = activity != null && Boolean.TRUE.equals(showLoader);
        if (loaderShown) DottedProgressDialog.Companion.show(activity);
    }

    public abstract void success(T t);

    public abstract void failure(APIError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The loader is hidden before either callback on every path, so it never outlives the
        // call.
        hideLoader();
        if (!response.isSuccessful()) {
            failure(httpError(response));
            return;
        }
        T body = response.body();
        // Bodies that are not BaseModel go straight to success, unchecked.
        if (body instanceof BaseModel) {
            BaseModel model = (BaseModel) body;
            // A 2xx answer carrying any other status, for example 101, still ends in failure.
            if (model.getStatus() != Codes.StatusCode.ACTION_COMPLETE.getStatusCode()) {
                fail(model.getStatus(), model.getMessage());
                return;
            }
        }
        success(body);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        hideLoader();
        Constants.StatusDescription description;
        // Subclasses are tested before their parents. ConnectException is a SocketException, and
        // SSL, EOF and MalformedJson are IOExceptions. Moving SocketException or IOException
        // earlier would swallow them.
        if (t instanceof UnknownHostException) description = Constants.StatusDescription.NO_INTERNET;
        else if (t instanceof ConnectException) description = Constants.StatusDescription.CONNECTION_REFUSED;
        else if (t instanceof SSLHandshakeException) description = Constants.StatusDescription.SSL_HANDSHAKE_FAILED;
        else if (t instanceof SocketTimeoutException) description = String.valueOf(t.getMessage()).contains("connect")
                ? Constants.StatusDescription.CONNECTION_TIMED_OUT : Constants.StatusDescription.SOCKET_TIMED_OUT;
        else if (t instanceof JsonParseException || t instanceof MalformedJsonException) description = Constants.StatusDescription.PARSING_ERROR;
        else if (t instanceof SocketException) description = Constants.StatusDescription.CONNECTION_RESET_BY_PEER;
        else if (t instanceof EOFException || String.valueOf(t.getMessage()).contains("unexpected end of stream"))
            description = Constants.StatusDescription.UNEXPECTED_END_OF_STREAM;
        else if (t instanceof IOException) description = Constants.StatusDescription.NO_HTTP_RESPONSE;
        else description = Constants.StatusDescription.UNKNOWN_ERROR_OCCURRED;
        // Only a parsing error gets its own code; every other fault shares NETWORK_ERROR.
        int code = description == Constants.StatusDescription.PARSING_ERROR
                ? Codes.StatusCode.PARSING_ERROR.getStatusCode() : Codes.StatusCode.NETWORK_ERROR.getStatusCode();
        failure(new APIError(code, description.getMessage(activity)));
    }

    /**
     * Reads the error body as the usual envelope when it is one, e.g. {"status":400,"message":"..."}.
     */
    private APIError httpError(Response<T> response) {
        BaseModel model = null;
        try {
            // Any failure lands in the catch below: a null error body, unreadable text, or an
            // empty string (which Gson turns into null). In each case it falls to the plain HTTP
            // text.
            model = new Gson().fromJson(response.errorBody().string(), BaseModel.class);
        } catch (Exception ignored) {
            // not JSON: reported with the plain HTTP error text below
        }
        // A 101 inside an HTTP error also ends the session, before failure runs.
        if (model != null && model.getStatus() == Codes.StatusCode.INVALID_ACCESS_TOKEN.getStatusCode()) {
            endSession();
        }
        if (model == null || model.getMessage() == null || model.getMessage().isEmpty()) {
            return new APIError(response.code(), Constants.StatusDescription.HTTP_ERROR.getMessage(activity));
        }
        // Status 0 means the body carried none, so the HTTP code is used. For example,
        // {"message":"x"} with a 404 gives APIError(404, "x").
        return new APIError(model.getStatus() != 0 ? model.getStatus() : response.code(), model.getMessage());
    }

    private void fail(int status, String message) {
        // The session ends before failure is called.
        if (status == Codes.StatusCode.INVALID_ACCESS_TOKEN.getStatusCode()) endSession();
        failure(new APIError(status, message));
    }

    private void endSession() {
        // Without an activity the session is left alone, but the error still reaches failure.
        if (activity != null) AppManager.Companion.getInstance().invalidateSession(activity, true);
    }

    private void hideLoader() {
        if (loaderShown) DottedProgressDialog.Companion.dismiss();
    }
}
