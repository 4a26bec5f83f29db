package unnamed;

import java.util.HashMap;

/**
 * The texts of the screens, one bundle a file: /messages/BUNDLE.properties on the class path.
 */
public final class Messages {
    private static final HashMap<String, PropertiesFile> bundles = new HashMap<>();

    /**
     * A key the bundle lacks is returned as it is.
     */
    public static synchronized String get(String key, String bundle) {
        PropertiesFile messages = bundles.get(bundle);
        if (messages == null) {
            messages = new PropertiesFile();
            messages.load("/messages/" + bundle + ".properties");
            bundles.put(bundle, messages);
        }
        String message = messages.getProperty(key);
        return message == null ? key : message;
    }
}
