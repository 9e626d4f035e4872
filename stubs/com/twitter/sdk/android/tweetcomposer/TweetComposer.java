// Stand-in for Twitter's tweet composer (not served by any registry): it hands the text, link and image to the system share sheet.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Composes a tweet.
 */
public class TweetComposer {

    public static class Builder {

        private final Context context;

        private String text;

        private URL url;

        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /**
         * Unlike Twitter's builder, which aims the intent at the Twitter app and otherwise opens a
         * web tweet page in the browser, this sends a plain share intent to a chooser offering any
         * app.
         */
        public void show() {
            StringBuilder content = new StringBuilder();
            if (text != null) {
                content.append(text);
            }
            if (url != null) {
                content.append(content.length() > 0 ? " " : "").append(url.toString());
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType(image != null ? "image/*" : "text/plain");
            send.putExtra(Intent.EXTRA_TEXT, content.toString());
            if (image != null) {
                send.putExtra(Intent.EXTRA_STREAM, image);
            }
            Intent chooser = Intent.createChooser(send, null);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }
}
