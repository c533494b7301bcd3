package com.syvovo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Replacement for the upload endpoint of the app's web backend, which is not in this repository:
 * an HTTP server on this machine that stores each posted body as a new file in a folder and
 * answers {"result":true,"filePath":"<the stored file's URL>"}, as NovaPluginCommon reads it.
 * Start: java -cp target/classes com.syvovo.server.UploadServer PORT FOLDER
 */
public class UploadServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Upload server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File stored = File.createTempFile("upload-", "", folder);
                try (InputStream in = exchange.getRequestBody()) {
                    Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                byte[] answer = ("{\"result\":true,\"filePath\":\"" + stored.toURI() + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
        return server;
    }
}
