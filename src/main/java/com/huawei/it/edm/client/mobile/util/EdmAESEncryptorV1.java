/*
 * Encrypts and decrypts strings with AES through one shared instance, using hex text for both the
 * key and the ciphertext. encrypt decodes the hex key with asBin, encrypts the UTF-8 bytes of the
 * text and hex-encodes the result with asHex; decrypt runs the same path in reverse. Blank input
 * throws IllegalArgumentException, and every failure inside the try blocks is rethrown as a
 * RuntimeException.
 */
package com.huawei.it.edm.client.mobile.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EdmAESEncryptorV1
{
    /** UTF-8对象*/
    private static final String ENCODING = "UTF-8";
    
    /**
     * With no mode or padding named, the cipher takes the provider's defaults for both.
     */
    private static final String ALGORITHM = "AES";
    
    /** 单例*/
    private static EdmAESEncryptorV1 edmAESEncryptor = new EdmAESEncryptorV1();
    
    public static EdmAESEncryptorV1 getInstance() {
        return edmAESEncryptor;
    }
    
    private EdmAESEncryptorV1()
    {
        
    }
    
    /**
     * 加密器。
     * 
     * @param plainText 明文字符串
     *            
     * @param secretKey 秘钥
     *            
     * @return 返回加密后的密文
     */
    public String encrypt(String plainText, String secretKey) {
        // trim is used only for this test; the text itself is encrypted untrimmed, spaces
        // included.
        if (plainText == null || plainText.trim().length() == 0) {
            throw new IllegalArgumentException("[EdmAESEncryptor encrypt ERROR] plainText must not be null.");
        }
        if (secretKey == null || secretKey.trim().length() == 0) {
            throw new IllegalArgumentException("[EdmAESEncryptor encrypt ERROR] secretKey must not be null.");
        }
        
        try {
            // The key is hex text, and AES needs 16, 24 or 32 bytes, i.e. 32, 48 or 64 hex
            // characters. Other lengths fail at cipher.init and surface as a RuntimeException.
            byte[] binKey = asBin(secretKey);
            String utf8PlainStr = new String(plainText.getBytes(ENCODING), ENCODING);
            
            SecretKeySpec skeySpec = new SecretKeySpec(binKey, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] cipherRawData = cipher.doFinal(utf8PlainStr.getBytes(ENCODING));
            return asHex(cipherRawData);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("[EdmAESEncryptor ERROR] Not support specified UTF-8 encoding.");
        }
        catch (Exception e) {
            throw new RuntimeException("[EdmAESEncryptor ERROR] encrypt failed, cause=" + e.getMessage(), e);
        }
    }
    
    /**
     * 解密。
     * 
     * @param encodedText
     *            密文
     * @param secretKey
     *            解密秘钥
     * @return 返回解密后的明文
     */
    public String decrypt(String encodedText, String secretKey) {
        if (encodedText == null || encodedText.trim().length() == 0) {
            throw new IllegalArgumentException("[EdmAESEncryptor decrypt ERROR] encodeText must not be null.");
        }
        if (secretKey == null || secretKey.trim().length() == 0) {
            throw new IllegalArgumentException("[EdmAESEncryptor decrypt ERROR] secretKey must not be null.");
        }
        
        try {
            // The ciphertext must be hex text as produced by encrypt; a non-hex character makes
            // Integer.parseInt throw, and that exception is wrapped below.
            byte[] binCipherData = asBin(encodedText);
            byte[] binKey = asBin(secretKey);
            
            SecretKeySpec skeySpec = new SecretKeySpec(binKey, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] plainTextRaw = cipher.doFinal(binCipherData);
            // The plaintext bytes are read back as UTF-8, matching how encrypt produced them.
            return new String(plainTextRaw, ENCODING);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("[EdmAESEncryptor ERROR] Not support specified UTF-8 encoding.");
        }
        catch (Exception e) {
            throw new RuntimeException("[EdmAESEncryptor ERROR] decrypt failed, cause=" + e.getMessage(), e);
        }
    }

    /**
     * 
     * 方法功能：将byte[]转换成十六进制的字符串。 参数：byte[]。 返回值：十六进制的字符串。
     * 
     * @param buf
     *            byte代表的密文
     * @return 密文的字符串
     */
    private String asHex(byte buf[]) {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;
        
        for (i = 0; i < buf.length; i++) {
            // Masking with 0xff maps the signed byte to 0–255, so byte -1 becomes 255 and is
            // written "ff". Values below 16 get a leading zero, so byte 10 becomes "0a" and every
            // byte yields two characters.
            if (((int) buf[i] & 0xff) < 0x10) {
                strbuf.append("0");
            }
            
            strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
        }
        
        return strbuf.toString();
    }

    /**
     * 
     * 方法功能：将十六进制的字符串转换成字节数组。 参数：十六进制的字符串。 返回值：byte[]。
     * 
     * @param hexString
     *            密文的字符串
     * @return 密文的字节数组
     */
    private byte[] asBin(String hexString) {
        byte[] retval = null;
        
        if (hexString.length() < 0x1) {
            return null;
        }
        
        // Two hex characters make one byte, so "0aff" yields two bytes.
        retval = new byte[hexString.length() / 2];
        
        for (int i = 0; i < hexString.length() / 2; i++) {
            // Each pair is the high digit times 16 plus the low digit, e.g. "a5" gives 10 * 16 + 5
            // = 165, which the byte cast stores as -91.
            retval[i] = (byte) (0x10 * Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16) + Integer.parseInt(
                    hexString.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        
        return retval;
    }
}
