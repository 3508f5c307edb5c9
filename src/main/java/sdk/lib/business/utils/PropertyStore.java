/*
 * A key-value store kept as a Java properties file in the app's files directory, holding the
 * channel, device-number and pversion overrides. Every read and write reloads the file under the
 * instance lock, so nothing is cached in memory. A write rewrites the whole file with all its
 * keys.
 */
package sdk.lib.business.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import sdk.scene.core.app.AppContextHolder;

public class PropertyStore {

    private static final PropertyStore INSTANCE = new PropertyStore();

    public static PropertyStore getInstance() {
        return INSTANCE;
    }

    public synchronized String getProperties(String key, String defaultValue) {
        return load().getProperty(key, defaultValue);
    }

    public synchronized void writeProperties(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file())) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Properties load() {
        Properties properties = new Properties();
        File file = file();
        // A missing file reads as empty, so every lookup returns its default until something is
        // written.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    private File file() {
        return new File(AppContextHolder.getApplicationContext().getFilesDir(), "property_store.properties");
    }
}
