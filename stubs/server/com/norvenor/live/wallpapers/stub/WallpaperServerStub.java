// Stand-in for the wallpaper server, which can't be had here. A MockWebServer on 127.0.0.1 answers
// every path of LaunRequest (and the switch config) from the JSON files in stubs/server/data, and
// serves the files that JSON links to: generated solid-colour PNGs, a placeholder video and small
// game pages. "{base}" in the data files stands for this server's base URL.
package com.norvenor.live.wallpapers.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public class WallpaperServerStub {
    private static final File DATA_DIR = new File("stubs/server/data");
    private static final Pattern IMAGE_SIZE = Pattern.compile("-(\\d+)x(\\d+)\\.png$");

    /**
     * While true, the switch config request is cut off before any answer, as a failed fetch.
     */
    public static volatile boolean switchConfigDown = false;

    private static MockWebServer server;
    private static String baseUrl;

    private final Gson gson = new Gson();
    private final JsonObject switches;
    private final JsonObject pushConfig;
    private final List<JsonObject> threeD;
    private final List<JsonObject> fourK;
    private final List<JsonObject> beauty;
    private final List<JsonObject> lighting;
    private final List<JsonObject> clock;
    private final List<JsonObject> categories;
    private final List<JsonObject> games;
    private final List<JsonObject> todayGames = new ArrayList<>();

    /**
     * Starts the server once on a free port of 127.0.0.1 and returns its base URL,
     * "http://127.0.0.1:<port>/". Later calls return the same URL. The caller sets it as the
     * "wallpaper.server" system property.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            MockWebServer webServer = new MockWebServer();
            webServer.start(InetAddress.getByName("127.0.0.1"), 0);
            baseUrl = "http://127.0.0.1:" + webServer.getPort() + "/";
            WallpaperServerStub stub = new WallpaperServerStub(baseUrl);
            webServer.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return stub.answer(request.getRequestUrl());
                }
            });
            server = webServer;
        }
        return baseUrl;
    }

    private WallpaperServerStub(String base) throws IOException {
        switches = read("switches.json", base).getAsJsonObject();
        pushConfig = read("push_config.json", base).getAsJsonObject();
        threeD = items(read("threed.json", base));
        fourK = items(read("fourk.json", base));
        beauty = items(read("beauty.json", base));
        lighting = items(read("lighting.json", base));
        clock = items(read("clock.json", base));
        JsonObject gameData = read("games.json", base).getAsJsonObject();
        categories = items(gameData.get("categories"));
        games = items(gameData.get("games"));
        for (JsonElement id : gameData.getAsJsonArray("today")) {
            for (JsonObject game : games) {
                if (game.get("id").getAsInt() == id.getAsInt()) {
                    todayGames.add(game);
                }
            }
        }
    }

    private static JsonElement read(String name, String base) throws IOException {
        String text = new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    /**
     * A data file holds either an array of items or a template to repeat: {"repeat": n,
     * "from_id": first id, "item": {...}}, where "{id}" in the item stands for the item's id.
     */
    private List<JsonObject> items(JsonElement element) {
        List<JsonObject> list = new ArrayList<>();
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(item.getAsJsonObject());
            }
            return list;
        }
        JsonObject template = element.getAsJsonObject();
        String item = gson.toJson(template.get("item"));
        int fromId = template.get("from_id").getAsInt();
        for (int i = 0; i < template.get("repeat").getAsInt(); i++) {
            String id = Integer.toString(fromId + i);
            list.add(JsonParser.parseString(item.replace("\"{id}\"", id).replace("{id}", id)).getAsJsonObject());
        }
        return list;
    }

    private MockResponse answer(HttpUrl url) {
        String path = url.encodedPath();
        switch (path) {
            case "/ipo/api/gray/status":
                if (switchConfigDown) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                return json(switches);
            case "/client/v3/wallpaper_4d/wallpaperList.json":
                return list(page(threeD, url));
            case "/client/v3/wallpaper_4k/wallpaperList.json":
                return list(page(fourK, url));
            case "/client/v3/wallpaper_4k_new/best_thematics_wallpapers.json":
                return list(page(beauty, url));
            case "/client/v3/wallpaper_video/wallpaperList.json":
                return list(page(lighting, url));
            case "/client/v3/wallpaper_clock/wallpaperList.json":
                return list(page(clock, url));
            case "/client/v3/game_reco/games_today.json":
                return list(page(todayGames, url));
            case "/client/v3/wallpaper_reco/category_list.json":
                return list(page(gamesOf(url.queryParameter("cate_id"), Integer.MAX_VALUE), url));
            case "/client/v3/wallpaper_reco/category_summary.json":
                return list(page(summary(url), url));
            case "/client/v3/push/push_regularly.json":
                return json(pushConfig);
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            Matcher size = IMAGE_SIZE.matcher(path);
            boolean sized = size.find();
            int width = sized ? Integer.parseInt(size.group(1)) : 90;
            int height = sized ? Integer.parseInt(size.group(2)) : 160;
            return file(png(width, height, colorOf(path)), "image/png");
        }
        if (path.startsWith("/video/") && path.endsWith(".mp4")) {
            return file(video(), "video/mp4");
        }
        if (path.startsWith("/game/") && path.endsWith(".html")) {
            String id = path.substring("/game/".length(), path.length() - ".html".length());
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Game " + id
                    + "</title></head><body style=\"background:#223;color:#fff\"><h1>Game " + id
                    + "</h1><p>Tap to play.</p></body></html>";
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * One page of the list: page is 1-based (1 when absent), pageSize is the page length (the
     * whole list when absent). A page past the end is empty.
     */
    private static List<JsonObject> page(List<JsonObject> all, HttpUrl url) {
        String pageParam = url.queryParameter("page");
        String sizeParam = url.queryParameter("pageSize");
        int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
        int pageSize = sizeParam == null ? all.size() : Integer.parseInt(sizeParam);
        int from = (page - 1) * pageSize;
        if (from < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(from + pageSize, all.size()));
    }

    /**
     * The games of the category cateId (all games when it is null), at most limit of them.
     */
    private List<JsonObject> gamesOf(String cateId, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject game : games) {
            if (list.size() < limit && (cateId == null || game.get("cate_id").getAsString().equals(cateId))) {
                list.add(game);
            }
        }
        return list;
    }

    /**
     * Every category with its games as items, at most limit games each (all when absent).
     */
    private List<JsonObject> summary(HttpUrl url) {
        String limitParam = url.queryParameter("limit");
        int limit = limitParam == null ? Integer.MAX_VALUE : Integer.parseInt(limitParam);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject category : categories) {
            JsonObject entry = category.deepCopy();
            JsonArray items = new JsonArray();
            for (JsonObject game : gamesOf(category.get("cate_id").getAsString(), limit)) {
                items.add(game);
            }
            entry.add("items", items);
            list.add(entry);
        }
        return list;
    }

    private MockResponse list(List<JsonObject> data) {
        JsonObject body = new JsonObject();
        body.addProperty("ret", 0);
        body.add("data", gson.toJsonTree(data));
        return json(body);
    }

    private MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private static MockResponse file(byte[] bytes, String contentType) {
        return new MockResponse().setHeader("Content-Type", contentType).setBody(new Buffer().write(bytes));
    }

    /**
     * A colour taken from the file's path, so each item and layer gets its own.
     */
    private static int colorOf(String path) {
        int hash = path.hashCode();
        return (hash ^ (hash >>> 8)) & 0xFFFFFF;
    }

    /**
     * A solid-colour RGB PNG: signature, IHDR, one IDAT of filter-0 rows, IEND.
     */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream png = new DataOutputStream(out);
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * Not a playable video: an MP4 "ftyp" box followed by zeros, 4 KB in all. Nothing here
     * decodes it.
     */
    private static byte[] video() {
        byte[] bytes = new byte[4096];
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, bytes, 0, ftyp.length);
        return bytes;
    }
}
