package com.huawei.hwebgappstorepad.view.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WelinkLauncher {

    public static void launchWelink(Context context, String userName, String clickSource) {
        Intent intent = new Intent();
        try {
            // NO_PADDING and NO_WRAP drop trailing '=' signs and line breaks, so "ab" becomes
            // "YWI". Both arguments must not be null.
            userName = Base64.encodeToString(userName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP);
            clickSource = Base64.encodeToString(clickSource.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP);
            StringBuffer sb = new StringBuffer();
            sb.append("userName=");
            sb.append(userName);
            sb.append("&");
            sb.append("employeeId=");
            sb.append(clickSource);
            sb.append("&");
            sb.append("Type=0");
            String extraInfo = sb.toString();
            sb.setLength(0);
            sb.append("activity://com.huawei.works.im/ReceiveThirdActivity?");
            sb.append(extraInfo);
            // Encoding the whole inner URI keeps its ?, & and = from being read as parts of the
            // outer query.
            String uriString = URLEncoder.encode(sb.toString(), "UTF-8");
            sb.setLength(0);
            sb.append("welink://com.huawei.works?uri=");
            sb.append(uriString);
            intent.setData(Uri.parse(sb.toString()));
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("src", 0xCB);
            intent.putExtra("target", 0x67);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            LogUtils2.logError(e.getMessage());
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, R.string.no_installed_welink);
        }
    }
}
