/*
 * Loads key-value text from a class-path resource into one Properties object and answers lookups
 * against it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A properties file read from the class path, in UTF-8.
 */
public final class PropertiesFile {
    private final Properties properties = new Properties();

    /**
     * A missing file leaves the properties empty.
     */
    public void load(String resource) {
        // A path not starting with "/" is resolved relative to this class's package, and the
        // stream is closed on every exit.
        try (InputStream in = PropertiesFile.class.getResourceAsStream(resource)) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // A read failure is only logged, not thrown to the caller.
            LogUtil.logError(LogUtil.getTag(PropertiesFile.class), e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }
}
