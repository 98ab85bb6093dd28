package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * STAND-IN for Google Places autocomplete (/maps/api/place/autocomplete/json): the places of
 * stubs/data/places.json whose description contains the input, as predictions.
 */
class PlacesServer {
    private final JsonArray places;

    PlacesServer(File dataDir) throws IOException {
        places = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "places.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
    }

    void handle(HttpExchange ex) throws IOException {
        // The key is ignored, whereas Google answers REQUEST_DENIED without a valid one;
        // predictions carry only a description, with no place_id.
        String input = TrackingServer.form(ex.getRequestURI().getRawQuery()).getOrDefault("input", "").toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        for (JsonElement place : places) {
            if (!input.isEmpty() && place.getAsString().toLowerCase(Locale.ROOT).contains(input)) {
                JsonObject p = new JsonObject();
                p.addProperty("description", place.getAsString());
                predictions.add(p);
            }
        }
        JsonObject out = new JsonObject();
        out.add("predictions", predictions);
        out.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        TrackingServer.reply(ex, 200, out.toString());
    }
}
