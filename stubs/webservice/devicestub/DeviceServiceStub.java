/*
 * Stand-in for the app's device-list web service: answers the app's device list request
 * (GET /api/Devices/r=...,v=...,s=...) from a data folder and serves the frame images (GET /images/...).
 */
package devicestub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceServiceStub {

    private static final Pattern DEVICES_PATH =
            Pattern.compile("/api/Devices/r=PSSU_[0-9A-Fa-f]{20},v=((?:[0-9A-Fa-f]{2})*),s=[0-9A-Fa-f]*");
    private static final String EXPIRED_ERROR = "e101: This app version has expired. Please update.";
    /** The image kinds of a frame: name field, URL field, hash field. */
    private static final String[][] IMAGES = {
            {"FrameImage", "FrameUrl", "FrameHash"},
            {"GlareImage", "GlareUrl", "GlareHash"},
            {"ShadowImage", "ShadowUrl", "ShadowHash"},
            {"DropShadowImage", "DropShadowUrl", "DropShadowHash"}};

    private final File dataFolder;
    private final int port;
    private HttpServer server;

    public DeviceServiceStub(File dataFolder, int port) {
        this.dataFolder = dataFolder;
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol());
        try {
            Matcher m = DEVICES_PATH.matcher(path);
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (m.matches()) {
                String version = new String(HexFormat.of().parseHex(m.group(1)), StandardCharsets.UTF_8);
                String json = new Gson().toJson(deviceListResult(version));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") && path.indexOf('/', 8) < 0 && imageFile(path.substring(8)).isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(imageFile(path.substring(8)).toPath()));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject deviceListResult(String version) throws IOException, NoSuchAlgorithmException {
        JsonObject result = new JsonObject();
        JsonObject deviceList = new JsonObject();
        JsonArray frameLists = new JsonArray();
        deviceList.add("FrameList", frameLists);
        List<String> expired = Files.readAllLines(new File(dataFolder, "expired_versions.txt").toPath());
        if (expired.stream().map(String::trim).anyMatch(version::equals)) {
            result.addProperty("Success", false);
            result.addProperty("Error", EXPIRED_ERROR);
            result.add("DeviceList", deviceList);
            return result;
        }
        String devicesJson = Files.readString(new File(dataFolder, "devices.json").toPath());
        for (JsonElement d : JsonParser.parseString(devicesJson).getAsJsonArray()) {
            JsonObject device = d.getAsJsonObject();
            JsonArray frames = new JsonArray();
            for (JsonElement f : device.getAsJsonArray("FrameDetailsList")) frames.add(frame(f.getAsJsonObject()));
            JsonObject frameList = new JsonObject();
            frameList.addProperty("DeviceName", device.get("DeviceName").getAsString());
            frameList.add("FrameDetailsList", frames);
            frameLists.add(frameList);
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        deviceList.addProperty("TimeStamp", timeStamp);
        result.addProperty("Success", true);
        result.addProperty("Error", "");
        result.add("DeviceList", deviceList);
        result.addProperty("TimeStamp", timeStamp);
        return result;
    }

    /** One frame as the app reads it: layout from devices.json, URLs, hashes and size from the image files. */
    private JsonObject frame(JsonObject in) throws IOException, NoSuchAlgorithmException {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Left", "Height", "Down", "Width"}) out.addProperty(key, in.get(key).getAsInt());
        out.addProperty("Double", in.has("Double") && in.get("Double").getAsBoolean());
        out.addProperty("Orientation", in.get("Orientation").getAsString());
        out.addProperty("FrameName", in.get("FrameName").getAsString());
        String[] names = new String[IMAGES.length];
        long totalBytes = 0;
        for (int i = 0; i < IMAGES.length; i++) {
            names[i] = in.has(IMAGES[i][0]) ? in.get(IMAGES[i][0]).getAsString() : "";
            if (!names[i].isEmpty()) totalBytes += Files.size(imageFile(names[i]).toPath());
        }
        out.addProperty("SizeInKb", (totalBytes + 1023) / 1024);
        for (int i = 0; i < IMAGES.length; i++) {
            out.addProperty(IMAGES[i][0], names[i]);
            out.addProperty(IMAGES[i][1], names[i].isEmpty() ? "" : "http://127.0.0.1:" + port + "/images/" + names[i]);
        }
        for (int i = 0; i < IMAGES.length; i++) {
            out.addProperty(IMAGES[i][2], names[i].isEmpty() ? "" : sha256(imageFile(names[i])));
        }
        return out;
    }

    private File imageFile(String name) {
        return new File(new File(dataFolder, "images"), name);
    }

    private static String sha256(File file) throws IOException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
        return HexFormat.of().withUpperCase().formatHex(digest);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/webservice/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        new DeviceServiceStub(folder, port).start();
        System.out.println("Device service stub on http://127.0.0.1:" + port + "/ serving " + folder.getAbsolutePath());
    }
}
