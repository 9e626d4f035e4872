/*
 * Turns bracketed codes in comment text into inline 20dp emoji images, strips such spans back to
 * plain text, and colours @mentions. buildEmojiText compiles the bracket pattern and starts
 * insertEmojiSpans at offset 0. Each call of insertEmojiSpans marks one code and recurses past it,
 * so the text itself is never changed: only spans are layered over the original characters.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：Emoji 表情工具类
 */

public class EmojiSpanner {
    private static final String tag = EmojiSpanner.class.getSimpleName();
    /**
     * 插入表情符，从 offset 之后的第一个可识别表情开始，递归处理其后的表情
     * @param context c
     * @param spannableString string
     * @param p pattern
     * @param offset offset
     * @throws Exception e
     */
    public static void insertEmojiSpans(Context context, SpannableString spannableString, Pattern p, int offset) throws Exception {
        // Every call builds a fresh matcher that scans from the start of the text, and the offset
        // check below skips what earlier calls already handled.
        Matcher m = p.matcher(spannableString);
        while (m.find()) {
            String symbol = m.group();
            if (m.start() < offset) {
                continue;
            }
            // "[haha]" looks up R.drawable.emoji_haha. An unknown name is left as plain text and
            // the scan goes on to the next match.
            Field field;
            try {
                // Takes the name between the first "[" and the last "]". The lazy pattern makes
                // "[a[haha]" a single match with the name "a[haha", which has no field, so that
                // inner code stays as text.
                field = R.drawable.class.getDeclaredField("emoji_" + symbol.substring(symbol.indexOf("[") + 1, symbol.lastIndexOf("]")));
            } catch (NoSuchFieldException e) {
                continue;
            }
            // Reads the static int field; a value of 0 is treated as no drawable and skipped.
            int resId = Integer.parseInt(field.get(null).toString());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            // Fixed 20dp square whatever the text size, because ImageSpan draws the drawable at
            // its bounds.
            drawable.setBounds(0, 0, DensityUtil2.dp2px(context, 20.f), DensityUtil2.dp2px(context, 20.f));
            ImageSpan span = new ImageSpan(drawable, spannableString.toString());
            int start = m.start();
            int end = start + symbol.length();
            // The span covers exactly the code, for example "[haha]" at 1..7 in "a[haha]b", so the
            // image is drawn in place of those characters.
            spannableString.setSpan(span, m.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannableString.length()) {
                // Recursion depth grows by one per emoji placed; in "a[haha]b[xx]" the nested call
                // starts at 7, skips "[haha]", and finds no field for "[xx]".
                insertEmojiSpans(context, spannableString, p, end);
            }
            // The nested call has handled every later match, so continuing here would visit them
            // again and stack duplicate spans.
            break;
        }
    }

    /**
     * 表情符号构建
     * @param context c
     * @param content content
     * @return str
     */
    public static SpannableString buildEmojiText(Context context, String content) {
        SpannableString spannableString = new SpannableString(content);
        Pattern sina_pattern = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
        try {
            insertEmojiSpans(context, spannableString, sina_pattern, 0);
        } catch (Exception e) {
            // A failure such as a missing resource or reflection access is only logged, and the
            // string is returned with whatever spans were set before it.
            LogUtils2.logError(e.getMessage());
        }
        return spannableString;
    }

    /**
     * 清除图片spand
     */
    public static String stripImageSpans(CharSequence title, Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // The image spans are counted only for the log message.
        ImageSpan[] spans = ssb.getSpans(0, title.length(), ImageSpan.class);
        LogUtils2.logInfo("wwxy spans.length=" + spans.length);
        // Removes every span, not only images. Since the images never replaced characters, the
        // result holds the original codes, such as "[haha]".
        ssb.clearSpans();
        return ssb.toString();
    }

    /**
     * 评论高亮 以@ 字符开头 且 以 : 结尾的字符串高亮
     * @param context c
     * @param content string
     */
    public static SpannableString highlightMentions(Context context, SpannableString content) {
        // Matches from an @ up to, but not including, the next colon on the same line: "@Tom: hi"
        // colours "@Tom" (0..4). An @ with no later colon is left uncoloured.
        Pattern mentionPattern = Pattern.compile("@.*?(?=:)");
        Matcher mentionMatcher = mentionPattern.matcher(content);
        while (mentionMatcher.find()) {
            int start = mentionMatcher.start();
            int end = mentionMatcher.end();
            // Spans are added to the passed object itself, and that same object is returned.
            content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_use_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }
}
