// Stand-in for the sign-in service: accepts the accounts of its data file and those registered by a test, refuses any other.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST of the form fields account and password. The answer is JSON: "login" is "successed" with a
 * session cookie, or "failed" with a code and message.
 */
public class SignInService implements HttpHandler {

    static final String LOGIN_PATH = "/mcloud/umag/login";

    /** The single sign-on address the platform sign-in posts to. */
    static final String SSO_LOGIN_PATH = "/uniportal/login.do";

    private static final String SESSION_COOKIE = "SCTSESSION";

    private static final int CODE_NO_ACCOUNT = 1103;

    private static final int CODE_WRONG_PASSWORD = 1105;

    private final Map<String, String> mAccounts = new ConcurrentHashMap<String, String>();

    /** The account signed in with each session cookie. */
    private final Map<String, String> mSessions = new ConcurrentHashMap<String, String>();

    SignInService(File accountsFile) throws IOException {
        if (accountsFile.isFile()) {
            Properties properties = new Properties();
            InputStream in = new FileInputStream(accountsFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            for (String account : properties.stringPropertyNames()) {
                mAccounts.put(account, properties.getProperty(account));
            }
        }
    }

    public void register(String account, String password) {
        mAccounts.put(account, password);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"login\":\"failed\",\"code\":405,\"message\":\"POST only.\"}");
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String account = form.get("account");
        String password = mAccounts.get(account == null ? "" : account);
        if (password == null) {
            send(exchange, 200, "{\"login\":\"failed\",\"code\":" + CODE_NO_ACCOUNT
                    + ",\"message\":\"Account doesn't exist.\"}");
        } else if (!password.equals(form.get("password"))) {
            send(exchange, 200, "{\"login\":\"failed\",\"code\":" + CODE_WRONG_PASSWORD
                    + ",\"message\":\"Wrong password.\"}");
        } else {
            String session = UUID.randomUUID().toString();
            mSessions.put(session, account);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
            send(exchange, 200, "{\"login\":\"successed\"}");
        }
    }

    /**
     * The account signed in with the session cookie of the Cookie header, or null.
     */
    String account(String cookieHeader) {
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && mSessions.containsKey(pair[1])) {
                    return mSessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                form.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                        URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
