package com.huawei.hwebgappstore.util.https;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 接口报文中敏感内容（账号、口令、请求参数、部分应答）的传输编码。
 * Protected content travels as Base64 of its UTF-8 text; a server of the API reads and writes it
 * the same way. decrypt skips the characters that are not Base64 (Android's decoder does), so plain
 * text comes out as garbage; only text it can't decode at all, such as a bad final quantum, is
 * returned unchanged.
 */
public final class ContentCipher {

    private ContentCipher() {
    }

    /**
     * 编码待发送的内容；null 编码为""
     */
    public static String encrypt(Context context, String content) {
        if (content == null) {
            return "";
        }
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 还原收到的内容
     */
    public static String decrypt(Context context, String content) {
        if (content == null) {
            return null;
        }
        try {
            return new String(Base64.decode(content.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return content;
        }
    }

    /**
     * 把旧版本以明文保存的字段转为当前保存的形式
     */
    public static String convert(Context context, String content) {
        return encrypt(context, content);
    }
}
