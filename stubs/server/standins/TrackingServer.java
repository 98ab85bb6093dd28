/*
 * Requests on any path go to one handler, which routes them by path in answer(), and any
 * RuntimeException becomes a 400 JSON reply; StandIns starts this same instance on both the http
 * and the https server, so answer() is synchronized to guard the shared in-memory lists.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the tracking server (it commands real devices, so it is not rebuilt). It serves the
 * vehicles of stubs/data/vehicles.json, keeps the effect of the oil commands, and stores the fuel
 * entries and vehicle documents posted to it, in memory, at the paths the app calls on port 8082
 * (plain http, and https for tracker.example, where fuel entries are saved).
 * A posted photo name (attach, attachment) is answered as the Cloudinary stand-in's URL of that file.
 */
public class TrackingServer {
    private final JsonArray vehicles;
    private final List<JsonObject> fuelEntries = new ArrayList<>();
    private final List<JsonObject> documents = new ArrayList<>();

    TrackingServer(File dataDir) throws IOException {
        String data = new String(Files.readAllBytes(new File(dataDir, "vehicles.json").toPath()), StandardCharsets.UTF_8);
        vehicles = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("vehicles");
    }

    void start(HttpServer server) {
        server.createContext("/", ex -> {
            try {
                reply(ex, 200, answer(ex.getRequestURI().getPath(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                reply(ex, 400, "{\"status\":\"400\",\"msg\":\"" + e.getMessage() + "\"}");
            }
        });
        server.start();
    }

    synchronized String answer(String path, String body) throws UnsupportedEncodingException {
        switch (path) {
            case "/trackapi/gettrackboard":
                return data(vehiclesOf(JsonParser.parseString(body).getAsJsonObject().get("uid").getAsString())).toString();
            case "/trackapi/sendCommand":
                return command(JsonParser.parseString(body).getAsJsonObject()).toString();
            case "/fleetapi/saveFuelEntry":
                return saveFuelEntry(form(body));
            case "/trackapi/getFuelEntry":
                return fuelEntries(form(body)).toString();
            case "/api/saveManageVehicle":
                return saveDocument(form(body));
            case "/api/getManageVehicle":
                return documentsOf(JsonParser.parseString(body).getAsJsonObject().get("vehid").getAsString()).toString();
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    private List<JsonObject> vehiclesOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement v : vehicles) {
            if (v.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                list.add(v.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject vehicle(String vhid) {
        for (JsonElement v : vehicles) {
            if (v.getAsJsonObject().get("vhid").getAsString().equals(vhid)) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject command(JsonObject req) {
        JsonObject v = vehicle(req.get("vhid").getAsString());
        JsonObject out = new JsonObject();
        if (v == null) {
            out.addProperty("status", "404");
            out.addProperty("msg", "Unknown vehicle");
            return out;
        }
        String vno = v.get("vno").getAsString();
        String cmd = req.get("cmd").getAsString();
        String msg;
        if (cmd.equals("oilcut") || cmd.equals("oilrestore")) {
            v.addProperty("oil", cmd.equals("oilrestore"));
            msg = vno + ": oil " + (cmd.equals("oilcut") ? "cut" : "restored");
        } else if (cmd.equals("status")) {
            msg = vno + ": " + v.get("status").getAsString() + ", speed " + v.get("speed").getAsDouble() + " km/h, ignition "
                    + (v.get("acc").getAsBoolean() ? "on" : "off") + ", oil " + (v.get("oil").getAsBoolean() ? "on" : "cut");
        } else if (cmd.equals("find")) {
            msg = vno + " is at " + v.get("lat").getAsDouble() + "," + v.get("log").getAsDouble();
        } else {
            msg = "Unknown command " + cmd;
        }
        out.addProperty("status", "200");
        out.addProperty("msg", msg);
        return out;
    }

    private String saveFuelEntry(Map<String, String> f) {
        JsonObject e = new JsonObject();
        for (String key : Arrays.asList("vhid", "vhname", "imei", "regno", "uid", "utype", "prcperltr", "quantity", "amount",
                "odolast", "odocurrent", "fueltype", "remark")) {
            e.addProperty(key, f.getOrDefault(key, ""));
        }
        e.addProperty("attach", photoUrl(f.getOrDefault("attach", "")));
        e.addProperty("autoid", String.valueOf(fuelEntries.size() + 1));
        e.addProperty("uom", "Liter");
        e.addProperty("date", f.get("date") + "T00:00:00.000Z");
        fuelEntries.add(e);
        return saved("funsave_fuelentry", "Fuel entry saved");
    }

    private JsonObject fuelEntries(Map<String, String> f) {
        List<String> vhids = Arrays.asList(f.get("vhids").replaceAll("[{}]", "").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : fuelEntries) {
            String day = e.get("date").getAsString().substring(0, 10);
            if (vhids.contains(e.get("vhid").getAsString()) && day.compareTo(f.get("frmdt")) >= 0 && day.compareTo(f.get("todt")) <= 0) {
                list.add(e);
            }
        }
        return data(list);
    }

    private String saveDocument(Map<String, String> f) {
        JsonObject d = new JsonObject();
        d.addProperty("vehid", f.get("vehid"));
        d.addProperty("name", f.get("name"));
        d.addProperty("remarks", f.get("remarks"));
        d.addProperty("attachment", photoUrl(f.get("attachment")));
        d.addProperty("driverid", f.get("driverid"));
        // posted as yyyy/MM/dd HH:mm:ss, kept as a timestamp
        d.addProperty("date", f.get("date").trim().replace('/', '-').replace(' ', 'T') + ".000Z");
        documents.add(d);
        return saved("funsave_managevehicle", "Document saved");
    }

    private JsonObject documentsOf(String vehid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : documents) {
            if (d.get("vehid").getAsString().equals(vehid)) {
                list.add(d);
            }
        }
        return data(list);
    }

    private static String photoUrl(String name) {
        return name == null || name.isEmpty() ? name : CloudinaryServer.URL + name;
    }

    private static String saved(String function, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("msg", msg);
        result.addProperty("msgid", "1");
        JsonObject row = new JsonObject();
        row.addProperty(function, result.toString());
        return data(Arrays.asList(row)).toString();
    }

    private static JsonObject data(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.add("data", array);
        return out;
    }

    static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return f;
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
