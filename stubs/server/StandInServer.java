// Stand-in for the app's servers that can't be had here (file service, sign-in, the app's API): one HTTP server on loopback.
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app reaches it through the system property sct.server.base set to baseUrl(): the app keeps
 * the paths of its fixed URLs and sends them here. Each service answers the paths it is routed.
 */
public final class StandInServer {

    private final HttpServer mHttpServer;

    private final ExecutorService mExecutor;

    private final SignInService mSignInService;

    private StandInServer(HttpServer httpServer, SignInService signInService) {
        mHttpServer = httpServer;
        mSignInService = signInService;
        mExecutor = Executors.newCachedThreadPool();
        mHttpServer.setExecutor(mExecutor);
    }

    /**
     * Starts the server on the port, or on a free one for 0. Uploaded files are kept in a new
     * temporary folder; accounts come from stubs/server/accounts.properties, the API's answers from
     * stubs/server/api-data.json, the files it serves from stubs/server/files.
     */
    public static StandInServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SignInService signInService = new SignInService(new File("stubs/server/accounts.properties"));
        StandInServer server = new StandInServer(httpServer, signInService);

        File files = new File("stubs/server/files");
        File uploads = Files.createTempDirectory("standin-files").toFile();
        FileService fileService = new FileService(uploads, new File(files, "docs"));
        server.route(FileService.EDM_PATH, fileService);
        server.route(FileService.SOA_TOKEN_PATH, fileService);
        server.route(SignInService.LOGIN_PATH, signInService);
        server.route(SignInService.SSO_LOGIN_PATH, signInService);
        ApiService apiService = new ApiService(new File("stubs/server/api-data.json"), files,
                new File(uploads, ".api-uploads"), signInService);
        server.route(ApiService.PATH, apiService);
        server.route(ApiService.FILES_PATH, apiService);

        httpServer.start();
        return server;
    }

    /**
     * For example "http://127.0.0.1:8765".
     */
    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mHttpServer.getAddress().getPort();
    }

    /**
     * Sends the requests whose path starts with the prefix to the handler; the longest matching
     * prefix wins.
     */
    public void route(String pathPrefix, HttpHandler handler) {
        mHttpServer.createContext(pathPrefix, handler);
    }

    public SignInService signIn() {
        return mSignInService;
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = start(port);
        System.out.println(server.baseUrl());
    }
}
