// Stand-in for the EDM file service: SOA and EDM tokens, block upload, document download, kept in a folder.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.it.edm.client.mobile.util.EdmAESEncryptorV1;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * The protocol the EDM tasks speak:
 * GET SOA_TOKEN_PATH gives {"result":{"token":soaToken}};
 * GET .../auth with header Hw-Soa-Token gives {"token","secretKey","sitelist"};
 * POST .../upload (or .../update for a new version of docId) with header EDM-Token, the block as
 * body, and headers EDM-BIZ {docName, docType, docId} and EDM-CTL {type, offset, length, crc, cid},
 * both AES-encrypted with secretKey, gives the encrypted UploadResult JSON: the cid after the first
 * block, the stored doc after the last (type 20);
 * GET .../download/{encrypted {docId, docVersion}} with header EDM-Token gives the document, from
 * a "Range: bytes=N-" offset when asked.
 * Errors are answered as text naming their kind: EDM_TOKEN_INVALID, SOA_AUTH_FAILED, CRC32_ERROR,
 * NEED_UPLOAD_LAST_BLOCK. Documents are kept as folder/docId/Vn/docName; the documents the API's data
 * names are shipped the same way in stubs/server/files/docs (docId/V1/docName).
 * With the system property sct.server.bytesPerSecond set, downloads are sent at about that rate,
 * as on a real line: in parts of half a second's worth (1 to 8192 bytes), so that a small document
 * on a slow line arrives in several parts. With the system property sct.server.edmTokenMillis set,
 * an EDM token is good for that many milliseconds after it was given, and is then answered
 * EDM_TOKEN_INVALID, as by a service whose tokens expire (0: each is past it when it is used).
 */
public class FileService implements HttpHandler {

    static final String EDM_PATH = "/edoc/mobile/public/";

    static final String SOA_TOKEN_PATH = "/mcloud/umag/FreeProxyForText/ebgapp_service_common_get/mobile/soa/getToken";

    private static final int TYPE_FINISHED = 20;

    private static final int CODE_PARAM_ERROR = 14001;

    private final File mFolder;

    private final File mUploadFolder;

    private final File mShippedFolder;

    private final SecureRandom mRandom = new SecureRandom();

    private final Set<String> mSoaTokens = ConcurrentHashMap.newKeySet();

    /** Secret key of each EDM token given out. */
    private final Map<String, String> mSecretKeys = new ConcurrentHashMap<String, String>();

    /** When each EDM token was given out. */
    private final Map<String, Long> mIssued = new ConcurrentHashMap<String, Long>();

    /** Files being uploaded, by cid. */
    private final Map<String, File> mUploads = new ConcurrentHashMap<String, File>();

    FileService(File folder, File shippedFolder) {
        mFolder = folder;
        mShippedFolder = shippedFolder;
        mUploadFolder = new File(folder, ".uploads");
        mUploadFolder.mkdirs();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(SOA_TOKEN_PATH)) {
                soaToken(exchange);
            } else if (path.equals(EDM_PATH + "auth")) {
                auth(exchange);
            } else if (path.equals(EDM_PATH + "upload")) {
                upload(exchange, false);
            } else if (path.equals(EDM_PATH + "update")) {
                upload(exchange, true);
            } else if (path.startsWith(EDM_PATH + "download/")) {
                download(exchange);
            } else {
                sendText(exchange, 404, "No such path: " + path);
            }
        } catch (RuntimeException e) {
            sendText(exchange, 500, e.toString());
        }
    }

    private void soaToken(HttpExchange exchange) throws IOException {
        String token = randomHex(16);
        mSoaTokens.add(token);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        sendText(exchange, 200, answer.toString());
    }

    private void auth(HttpExchange exchange) throws IOException {
        String soaToken = exchange.getRequestHeaders().getFirst("Hw-Soa-Token");
        if (soaToken == null || !mSoaTokens.contains(soaToken)) {
            sendText(exchange, 401, "SOA_AUTH_FAILED: unknown Hw-Soa-Token");
            return;
        }
        String token = randomHex(16);
        String secretKey = randomHex(16);
        mSecretKeys.put(token, secretKey);
        mIssued.put(token, System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("secretKey", secretKey);
        answer.add("sitelist", new JsonArray());
        sendText(exchange, 200, answer.toString());
    }

    private void upload(HttpExchange exchange, boolean update) throws IOException {
        String secretKey = secretKey(exchange);
        if (secretKey == null) {
            sendText(exchange, 401, "EDM_TOKEN_INVALID: unknown EDM-Token");
            return;
        }
        JsonObject biz;
        JsonObject ctl;
        try {
            biz = decrypt(exchange.getRequestHeaders().getFirst("EDM-BIZ"), secretKey);
            ctl = decrypt(exchange.getRequestHeaders().getFirst("EDM-CTL"), secretKey);
        } catch (RuntimeException e) {
            sendText(exchange, 400, "Bad EDM-BIZ or EDM-CTL: " + e.getMessage());
            return;
        }
        byte[] block = readAll(exchange.getRequestBody());
        int type = ctl.get("type").getAsInt();
        long offset = ctl.get("offset").getAsLong();
        long length = ctl.get("length").getAsLong();
        if (block.length != length) {
            sendText(exchange, 400, "Block of " + block.length + " bytes, EDM-CTL says " + length);
            return;
        }

        String cid = ctl.has("cid") ? ctl.get("cid").getAsString() : null;
        File file;
        if (cid == null) {
            if (offset != 0) {
                sendText(exchange, 400, "NEED_UPLOAD_LAST_BLOCK: a block at " + offset + " without cid");
                return;
            }
            cid = UUID.randomUUID().toString();
            file = new File(mUploadFolder, cid);
            mUploads.put(cid, file);
        } else {
            file = mUploads.get(cid);
            if (file == null) {
                sendText(exchange, 400, "NEED_UPLOAD_LAST_BLOCK: unknown cid " + cid);
                return;
            }
        }
        synchronized (file) {
            if (offset > file.length()) {
                sendText(exchange, 400, "NEED_UPLOAD_LAST_BLOCK: have " + file.length() + " bytes, block at " + offset);
                return;
            }
            // A block sent again replaces what was received from its offset on.
            RandomAccessFile output = new RandomAccessFile(file, "rw");
            try {
                output.setLength(offset);
                output.seek(offset);
                output.write(block);
            } finally {
                output.close();
            }
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("cid", cid);
        if (type == TYPE_FINISHED) {
            mUploads.remove(cid);
            if (file.length() != offset + length || crc32(file) != ctl.get("crc").getAsLong()) {
                file.delete();
                sendText(exchange, 400, "CRC32_ERROR: the uploaded file doesn't match its crc");
                return;
            }
            String docId = biz.has("docId") ? biz.get("docId").getAsString() : null;
            if (update && (docId == null || !new File(mFolder, docId).isDirectory())) {
                file.delete();
                answer.addProperty("status", 0);
                answer.addProperty("code", CODE_PARAM_ERROR);
                answer.addProperty("msg", "No document " + docId + " to update.");
                sendText(exchange, 200, encrypt(answer, secretKey));
                return;
            }
            if (!update) {
                docId = UUID.randomUUID().toString().replace("-", "");
            }
            answer.add("doc", store(file, docId, biz.get("docName").getAsString()));
        }
        answer.addProperty("status", 1);
        sendText(exchange, 200, encrypt(answer, secretKey));
    }

    /**
     * Moves the uploaded file in as the next version of the document.
     */
    private JsonObject store(File uploaded, String docId, String docName) throws IOException {
        File docFolder = new File(mFolder, docId);
        int version = 1;
        while (new File(docFolder, "V" + version).exists()) {
            version++;
        }
        File versionFolder = new File(docFolder, "V" + version);
        versionFolder.mkdirs();
        File stored = new File(versionFolder, new File(docName).getName());
        if (!uploaded.renameTo(stored)) {
            throw new IOException("Can't store " + stored);
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("docId", docId);
        doc.addProperty("docVersion", "V" + version);
        doc.addProperty("md5", md5(stored));
        doc.addProperty("docName", stored.getName());
        doc.addProperty("docSize", stored.length());
        doc.addProperty("serverName", "standin");
        doc.addProperty("restrictDoc", "0");
        return doc;
    }

    private void download(HttpExchange exchange) throws IOException {
        String secretKey = secretKey(exchange);
        if (secretKey == null) {
            sendText(exchange, 401, "EDM_TOKEN_INVALID: unknown EDM-Token");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject params;
        try {
            params = decrypt(path.substring(path.lastIndexOf('/') + 1), secretKey);
        } catch (RuntimeException e) {
            sendText(exchange, 400, "Bad document parameters: " + e.getMessage());
            return;
        }
        File doc = findDocument(params.has("docId") ? params.get("docId").getAsString() : null,
                params.has("docVersion") ? params.get("docVersion").getAsString() : null);
        if (doc == null) {
            sendText(exchange, 404, "Document not found: " + params);
            return;
        }

        sendFile(exchange, doc, "application/octet-stream");
    }

    /**
     * Sends the file, from a "Range: bytes=N-" offset when asked.
     */
    static void sendFile(HttpExchange exchange, File doc, String contentType) throws IOException {
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            start = Math.min(Long.parseLong(range.substring("bytes=".length(), range.length() - 1)), doc.length());
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + doc.getName().replaceAll("[^\\x20-\\x7e]|\"", "_") + "\"");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (doc.length() - 1) + "/" + doc.length());
        }
        long length = doc.length() - start;
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, length == 0 ? -1 : length);
        InputStream in = new FileInputStream(doc);
        OutputStream out = exchange.getResponseBody();
        try {
            long skipped = 0;
            while (skipped < start) {
                skipped += in.skip(start - skipped);
            }
            long bytesPerSecond = Long.getLong("sct.server.bytesPerSecond", 0);
            byte[] buffer = new byte[bytesPerSecond > 0 ? (int) Math.max(1, Math.min(8192, bytesPerSecond / 2)) : 8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (bytesPerSecond > 0) {
                    out.flush();
                    Thread.sleep(read * 1000L / bytesPerSecond);
                }
            }
        } catch (InterruptedException | IOException e) {
            // The client went away (a paused download) or the server stops: the exchange ends here.
        } finally {
            in.close();
            try {
                out.close();
            } catch (IOException e) {
                // As above.
            }
        }
    }

    /**
     * The file of the version, or of the latest version when none is asked.
     */
    private File findDocument(String docId, String docVersion) {
        if (docId == null || docId.contains("/") || docId.contains("..")) {
            return null;
        }
        File docFolder = new File(mFolder, docId);
        if (!docFolder.isDirectory()) {
            docFolder = new File(mShippedFolder, docId);
        }
        String version = docVersion;
        if (version == null) {
            int latest = 0;
            while (new File(docFolder, "V" + (latest + 1)).exists()) {
                latest++;
            }
            version = "V" + latest;
        }
        File[] files = new File(docFolder, version.replace("/", "")).listFiles();
        return files == null || files.length != 1 ? null : files[0];
    }

    private String secretKey(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("EDM-Token");
        Long issued = token == null ? null : mIssued.get(token);
        if (issued == null || System.currentTimeMillis() - issued >= Long.getLong("sct.server.edmTokenMillis", Long.MAX_VALUE)) {
            return null;
        }
        return mSecretKeys.get(token);
    }

    private static JsonObject decrypt(String hex, String secretKey) {
        return JsonParser.parseString(EdmAESEncryptorV1.getInstance().decrypt(hex, secretKey)).getAsJsonObject();
    }

    private static String encrypt(JsonObject json, String secretKey) {
        return EdmAESEncryptorV1.getInstance().encrypt(new Gson().toJson(json), secretKey);
    }

    private String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        mRandom.nextBytes(random);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, random));
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc32 = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                crc32.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return crc32.getValue();
    }

    private static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
