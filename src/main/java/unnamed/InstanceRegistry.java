package unnamed;

/**
 * Holds the application's instance creator, set when the application starts.
 */
public final class InstanceRegistry {
    public static InstanceCreator creator;
}
