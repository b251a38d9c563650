package in.pellalor.ecomm.Utils.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers for reading parts of a JSON reply.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Reads the array stored under key in the given JSON object, converting each element to cls.
     * Returns null when the text is not a JSON object, the key is absent or its value is not an
     * array.
     */
    public static <T> List<T> fromJsonList(String json, String key, Class<T> cls) {
        try {
            // Null or empty text gives a null object. Text that is not a JSON object throws, and
            // that is caught below.
            JsonObject object = GSON.fromJson(json, JsonObject.class);
            if (object == null) {
                return null;
            }
            JsonElement element = object.get(key);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            List<T> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                // A JSON null element adds null to the list. An element that cannot be read as cls
                // throws, so the whole call returns null, never a partial list.
                list.add(GSON.fromJson(item, cls));
            }
            return list;
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }
}
