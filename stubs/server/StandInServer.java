// Stand-in for the three outside servers the app calls, which can't be had: the remote config
// (splash), the theme server and the dictionary server. Plain HTTP on 127.0.0.1; it answers from
// the files in <dataDir> (this folder): config.txt, themes/*.zip with their thumbnails, and
// dictionaries/*.txt. Run: java stubs/server/StandInServer.java <port> <dataDir>
// Routes:
//   POST /Alex/Jordan_PC/Apple_Keyboard.php      -> config.txt
//   GET  /KeyData/Thumb/Theme.json               -> {"data":{"Theme_Data":[names],"Theme_Thumb":[thumbs]}}
//                                                   from themes/<name>.zip (thumb: themes/<name>.<other ext>)
//   GET  /KeyData/Thumb/<thumb>                  -> themes/<thumb>
//   GET  /KeyData/<name>                         -> themes/<name>.zip
//   GET  /admin/apps/<pkg>/dictionary            -> the names in dictionaries/, one a line, no ".txt"
//   GET  /admin/apps/<pkg>/dictionary/<name>.txt -> dictionaries/<name>.txt

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInServer {

    static File dataDir;

    public static void main(String[] args) throws IOException {
        dataDir = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + " serving " + dataDir.getAbsolutePath());
    }

    static void handle(HttpExchange exchange) throws IOException {
        // The request body is read and dropped, so a reply never depends on what the app posts,
        // and any method reaches every route.
        exchange.getRequestBody().readAllBytes();
        String[] p = exchange.getRequestURI().getPath().split("/");
        File themes = new File(dataDir, "themes");
        File dictionaries = new File(dataDir, "dictionaries");
        try {
            if (exchange.getRequestURI().getPath().equals("/Alex/Jordan_PC/Apple_Keyboard.php")) {
                send(exchange, 200, Files.readAllBytes(new File(dataDir, "config.txt").toPath()), "text/plain; charset=utf-8");
            } else if (p.length == 4 && p[1].equals("KeyData") && p[2].equals("Thumb") && p[3].equals("Theme.json")) {
                send(exchange, 200, themeJson(themes).getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (p.length == 4 && p[1].equals("KeyData") && p[2].equals("Thumb")) {
                sendFile(exchange, themes, p[3]);
            } else if (p.length == 3 && p[1].equals("KeyData")) {
                sendFile(exchange, themes, p[2] + ".zip");
            } else if (p.length == 5 && p[1].equals("admin") && p[2].equals("apps") && p[4].equals("dictionary")) {
                StringBuilder names = new StringBuilder();
                for (String name : list(dictionaries)) {
                    if (name.endsWith(".txt")) {
                        names.append(name, 0, name.length() - 4).append('\n');
                    }
                }
                send(exchange, 200, names.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            } else if (p.length == 6 && p[1].equals("admin") && p[2].equals("apps") && p[4].equals("dictionary")) {
                sendFile(exchange, dictionaries, p[5]);
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        } catch (IOException e) {
            send(exchange, 500, new byte[0], "text/plain");
        }
    }

    static String themeJson(File themes) {
        List<String> zips = new ArrayList<>();
        List<String> thumbs = new ArrayList<>();
        for (String name : list(themes)) {
            if (name.endsWith(".zip")) {
                String base = name.substring(0, name.length() - 4);
                // The thumb defaults to base.png even if absent; otherwise the last sorted sibling
                // wins, so a.zip with a.jpg gives "a.jpg".
                String thumb = base + ".png";
                for (String other : list(themes)) {
                    if (!other.equals(name) && other.startsWith(base + ".")) {
                        thumb = other;
                    }
                }
                zips.add("\"" + base.replace("\"", "\\\"") + "\"");
                thumbs.add("\"" + thumb.replace("\"", "\\\"") + "\"");
            }
        }
        return "{\"data\":{\"Theme_Data\":[" + String.join(",", zips) + "],\"Theme_Thumb\":["
                + String.join(",", thumbs) + "]}}";
    }

    // Only a name that the folder holds is served.
    static void sendFile(HttpExchange exchange, File folder, String name) throws IOException {
        if (!list(folder).contains(name)) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String type = name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : name.endsWith(".zip") ? "application/zip"
                : name.endsWith(".png") ? "image/png" : "image/jpeg";
        send(exchange, 200, Files.readAllBytes(new File(folder, name).toPath()), type);
    }

    static List<String> list(File folder) {
        String[] names = folder.list();
        if (names == null) {
            return new ArrayList<>();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Empty bodies, as in 404 and 500 replies, are sent with length -1, meaning no body at
        // all.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
