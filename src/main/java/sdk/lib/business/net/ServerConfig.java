/*
 * Persists a test server host as a UTF-8 file in the app's files directory. AppSettings reads it
 * on every request to pick the base URL.
 */
package sdk.lib.business.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import sdk.scene.core.app.AppContextHolder;

public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public void setTestHost(String host) {
        // Each call replaces the whole file and keeps the text exactly as given, so the host must
        // end in a slash for request paths to append.
        try (OutputStream out = new FileOutputStream(hostFile())) {
            out.write(host.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getTestHost() {
        File file = hostFile();
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            // Reads once into a buffer sized to the file length. An end-of-stream count of -1
            // gives an empty string, which AppSettings treats as unset.
            int n = in.read(data);
            return new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private File hostFile() {
        return new File(AppContextHolder.getApplicationContext().getFilesDir(), "server_host");
    }
}
