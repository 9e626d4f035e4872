package com.huawei.hwebgappstore.view.pulltorefresh.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Integrity check of the installed app: the SHA-384 digest of its signing certificate, in Base64,
 * must equal the digest the caller expects. Anything that cannot be read counts as a failure.
 */
public final class ApkIntegrityChecker {

    private ApkIntegrityChecker() {
    }

    /**
     * @param expectedDigest Base64 of the SHA-384 digest of the signing certificate
     * @return true only when the app is signed with that certificate
     */
    @SuppressWarnings("deprecation")
    public static boolean verify(Context context, String expectedDigest) {
        if (context == null || expectedDigest == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            byte[] digest = MessageDigest.getInstance("SHA-384").digest(signatures[0].toByteArray());
            String actual = Base64.encodeToString(digest, Base64.NO_WRAP);
            return MessageDigest.isEqual(actual.getBytes(StandardCharsets.UTF_8),
                    expectedDigest.getBytes(StandardCharsets.UTF_8));
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
