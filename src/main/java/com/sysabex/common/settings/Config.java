/*
 * Chooses the server base URL. An explicit schema decides on its own: only "dev-sysabex" lets the
 * caller's server through. With no schema, the first line of a text file on external storage is
 * consulted, and every failure or mismatch falls back to MAIN_SERVER.
 */
package com.sysabex.common.settings;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class Config {

    private static final String TAG = "ConfigReader";
    private static final String MAIN_SERVER = "https://beta.service.example/";
    private static final String BETA_SERVER = "http://beta.service.example/";
    private static final String FILE_NAME = "/ut_config.txt";

    /**
     * Once a schema is given, the config file is never read; any schema other than "dev-sysabex"
     * (case-insensitive) yields MAIN_SERVER, and for that schema a null server is returned as is.
     */
    public static String serverUrl(String schema, String server) {
        if (schema != null) {
            if (schema.equalsIgnoreCase("dev-sysabex")) {
                return server;
            }

            return MAIN_SERVER;
        }

        // Without mounted external storage the file cannot be read, so the default is used.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return MAIN_SERVER;
        }

        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard, FILE_NAME);

            if (!file.exists()) {
                return MAIN_SERVER;
            }

            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            try {
                line = br.readLine();
            } finally {
                br.close();
            }

            if (line == null) {
                return MAIN_SERVER;
            }

            line = line.replace('\n', ' ');
            line = line.trim();

            // Any app may write shared storage, so the file can only switch to the beta server.
            if (line.equalsIgnoreCase(BETA_SERVER)) {
                return BETA_SERVER;
            }
        } catch (Exception e) {
            // Any I/O or security failure while locating or reading the file ends in the default
            // server.
            return MAIN_SERVER;
        }

        return MAIN_SERVER;
    }

    public static String serverUrl() {
        return serverUrl(null, null);
    }
}
