package com.talreRix.fragments.login;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes this app's 11-character hash that the SMS Retriever API requires at the end of an OTP
 * message: Base64 of the first 9 bytes of SHA-256 over "<package name> <signing certificate>".
 * The server is sent the first one so its OTP messages reach the app.
 */
public class AppSignatureHelper extends ContextWrapper {

    public static final String TAG = AppSignatureHelper.class.getSimpleName();

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // A null signature array gives an empty list.
            if (signatures != null) {
                // One code per signing certificate. The first one is the code that the server
                // uses.
                for (Signature signature : signatures) {
                    appCodes.add(hash(packageName, signature.toCharsString()));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // On failure, the list holds whatever was computed before the error, possibly nothing.
            Log.e(TAG, "Unable to compute the app's hash", e);
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        // 9 bytes are 72 bits, which encode to exactly 12 Base64 characters without padding. The
        // substring keeps the first 11 of them.
        byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, 9);
        // NO_WRAP keeps a line break out of the code.
        return Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
    }
}
