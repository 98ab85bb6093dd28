package standins;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in servers once per JVM: the tracking server (port 8082: http, and https for
 * tracker.example) and, on https port 443, Places autocomplete and Cloudinary upload; https uses
 * target/test-tls.p12's certificate. The hosts file given to the JVM points the app's server names
 * at 127.0.0.1, and tracker.example at 127.0.0.2.
 */
public class StandIns {
    public static final File DATA = new File("stubs/data");
    public static final File UPLOADS = new File("target/cloudinary-stand-in");

    public static synchronized void start() throws Exception {
        if (System.getProperties().containsKey("standins.started")) {
            return;
        }
        TrackingServer tracking = new TrackingServer(DATA);
        tracking.start(HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 0));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream f = new FileInputStream("target/test-tls.p12")) {
            ks.load(f, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext sc = SSLContext.getInstance("TLS", "SunJSSE");
        sc.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric, Conscrypt is the first provider and SunJSSE's one-time set-up fails on
        // it: run that set-up once without Conscrypt.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        try {
            sc.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        // fuel entries are saved at https://tracker.example:8082, which the hosts file puts at 127.0.0.2
        HttpsServer tracker = HttpsServer.create(new InetSocketAddress("127.0.0.2", 8082), 0);
        tracker.setHttpsConfigurator(new HttpsConfigurator(sc));
        tracking.start(tracker);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sc));
        https.createContext("/maps/api/place/autocomplete/json", new PlacesServer(DATA)::handle);
        CloudinaryServer cloudinary = new CloudinaryServer(UPLOADS);
        https.createContext("/v1_1/", cloudinary::handle);
        https.createContext("/stand-in/", cloudinary::serve);
        https.start();
        // kept in a system property: Robolectric may load this class again in another class loader
        System.setProperty("standins.started", "true");
    }
}
