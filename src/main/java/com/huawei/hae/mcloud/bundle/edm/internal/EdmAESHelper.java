/*
 * encrypt delegates to EdmAESEncryptorV1, passing data before key. decrypt hex-decodes both the
 * key and the ciphertext, decrypts with the provider's plain "AES" transformation and returns the
 * bytes as UTF-8 text. Any failure there surfaces as a BaseException carrying CODE_DECRYPT_FAILED
 * and the cause's message.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.edm.EDMConstants;
import com.huawei.it.edm.client.mobile.util.EdmAESEncryptorV1;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes编解码
 */
public final class EdmAESHelper {

    private static final String ENCODING = "UTF-8";
    private static final String ALGORITHM = "AES";

    private EdmAESHelper() {

    }

    public static String encrypt(String key, String data) {
        return EdmAESEncryptorV1.getInstance().encrypt(data, key);
    }

    public static String decrypt(String key, String data) throws BaseException {
        try {
            byte[] bEncrypted = asBin(data);
            byte[] bSecret =asBin(key);

            SecretKeySpec secretKeySpec = new SecretKeySpec(bSecret, ALGORITHM);
            // The bare "AES" name uses the provider's default mode and padding, which must match
            // the encrypting side.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] decrypted = cipher.doFinal(bEncrypted);
            return new String(decrypted, ENCODING);
        } catch (Exception e) {
            throw new BaseException(EDMConstants.CODE_DECRYPT_FAILED, e.getMessage());
        }
    }

    /**
     * Decodes two hex characters per byte; for example "1f" gives 1 × 16 + 15 = 31. A trailing odd
     * character is ignored. An empty string yields null, and in decrypt that makes the key spec or
     * the cipher fail, which is then reported as CODE_DECRYPT_FAILED.
     */
    private static byte[] asBin(String src) {
        if (src.length() < 1)
            return null;
        byte[] encrypted = new byte[src.length()/2];
        for (int i = 0; i < src.length()/2; i ++) {
            encrypted[i] = (byte) (Integer.parseInt(src.substring(i*2, i*2+1), 16) * 16
                    + Integer.parseInt(src.substring(i*2+1, i*2+2), 16));
        }

        return encrypted;
    }
}
