package standins;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * STAND-IN for Cloudinary's upload API (/v1_1/{cloud}/image/upload): stores the uploaded file in
 * its folder and answers its public_id; serves each stored file at its secure_url.
 */
class CloudinaryServer {
    static final String URL = "https://api.cloudinary.com/stand-in/";
    private final File store;

    CloudinaryServer(File store) {
        this.store = store;
        store.mkdirs();
    }

    void handle(HttpExchange ex) throws IOException {
        // Signature, api_key and every other field are ignored, whereas Cloudinary refuses an
        // upload without a valid signature or unsigned preset.
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        int part = body.indexOf("filename=");
        if (part < 0) {
            TrackingServer.reply(ex, 400, "{\"error\":{\"message\":\"Missing required parameter - file\"}}");
            return;
        }
        int start = body.indexOf("\r\n\r\n", part) + 4;
        byte[] file = body.substring(start, body.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
        String publicId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        // The reply always says jpg, where Cloudinary reports the uploaded file's actual format
        // along with more fields.
        Files.write(new File(store, publicId + ".jpg").toPath(), file);
        JsonObject out = new JsonObject();
        out.addProperty("public_id", publicId);
        out.addProperty("format", "jpg");
        out.addProperty("bytes", file.length);
        out.addProperty("secure_url", URL + publicId + ".jpg");
        TrackingServer.reply(ex, 200, out.toString());
    }

    /** GET {@link #URL}{file}: the stored file. */
    void serve(HttpExchange ex) throws IOException {
        File file = new File(store, new File(ex.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            TrackingServer.reply(ex, 404, "{\"error\":{\"message\":\"Resource not found\"}}");
            return;
        }
        TrackingServer.reply(ex, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
    }
}
