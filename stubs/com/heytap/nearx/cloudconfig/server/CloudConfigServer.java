// Stand-in for the cloud-config server that ConfigClient updates a product's configs from: a local
// HTTP server on 127.0.0.1 (ephemeral port) serving the configs kept in a folder.
package com.heytap.nearx.cloudconfig.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The folder holds root/{product}/{configId}/{version}.{ext}; ext .txt is a list config (type 2),
 * .properties a map config (type 3), anything else a SQLite database (type 1).
 * GET /{product}/configs answers the JSON list of each config's highest version:
 * [{"configId", "version", "type", "size", "url"}]; GET /files/{product}/{configId}/{file} answers
 * the file's bytes. Anything else is 404.
 */
public final class CloudConfigServer implements Closeable {
    private final File root;
    private final HttpServer server;

    public CloudConfigServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base url, http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        byte[] body = null;
        String type = "application/octet-stream";
        if (parts.length == 2 && parts[1].equals("configs")) {
            body = list(parts[0]);
            type = "application/json";
        } else if (parts.length == 4 && parts[0].equals("files")) {
            File file = new File(root, parts[1] + "/" + parts[2] + "/" + parts[3]).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] list(String product) {
        File[] configs = new File(root, product).listFiles(File::isDirectory);
        if (configs == null) {
            return null;
        }
        StringBuilder json = new StringBuilder("[");
        for (File config : configs) {
            File latest = null;
            int latestVersion = 0;
            File[] files = config.listFiles(File::isFile);
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                int dot = name.indexOf('.');
                try {
                    int version = Integer.parseInt(dot < 0 ? name : name.substring(0, dot));
                    if (latest == null || version > latestVersion) {
                        latest = file;
                        latestVersion = version;
                    }
                } catch (NumberFormatException ignored) {
                    // not a config version file
                }
            }
            if (latest == null) {
                continue;
            }
            String name = latest.getName();
            int type = name.endsWith(".txt") ? 2 : name.endsWith(".properties") ? 3 : 1;
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"configId\":\"").append(config.getName())
                    .append("\",\"version\":").append(latestVersion)
                    .append(",\"type\":").append(type)
                    .append(",\"size\":").append(latest.length())
                    .append(",\"url\":\"").append(url()).append("/files/").append(product).append('/')
                    .append(config.getName()).append('/').append(name).append("\"}");
        }
        return json.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }
}
