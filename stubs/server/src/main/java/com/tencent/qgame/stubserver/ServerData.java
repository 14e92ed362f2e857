// Stand-in game server for local runs and tests (not part of the SDK): the data file it answers
// the configuration functions from (server-data.json beside this class, or the file that the
// system property qgame.server.data names).
package com.tencent.qgame.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

class ServerData {

    static final String RESOURCE = "server-data.json";
    static final String PROP_DATA_FILE = "qgame.server.data";

    private final JsonObject root;

    private ServerData(JsonObject root) {
        this.root = root;
    }

    static ServerData load() {
        String file = System.getProperty(PROP_DATA_FILE);
        try (InputStream in = file != null && !file.isEmpty()
                ? new FileInputStream(file) : ServerData.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("stub server data file " + RESOURCE + " is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new ServerData(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("can't read stub server data file " + (file != null ? file : RESOURCE), e);
        }
    }

    /** The object at the given path of member names, or an empty object when any part is missing. */
    JsonObject object(String... path) {
        JsonObject o = root;
        for (String name : path) {
            JsonElement e = o.get(name);
            if (e == null || !e.isJsonObject()) {
                return new JsonObject();
            }
            o = e.getAsJsonObject();
        }
        return o;
    }

    /** The member named key of section, or of section's "default" member when it has none. */
    JsonObject keyedOrDefault(String section, String key) {
        JsonObject s = object(section);
        JsonElement e = key != null ? s.get(key) : null;
        if (e == null || !e.isJsonObject()) {
            e = s.get("default");
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String string(JsonObject o, String name, String dflt) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }

    static int integer(JsonObject o, String name, int dflt) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    static long longValue(JsonObject o, String name, long dflt) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? dflt : e.getAsLong();
    }
}
