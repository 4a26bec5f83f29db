package unnamed;

/**
 * The application's instance creator; flags 0 is the default.
 */
public final class InstanceCreator {
    public final int flags;

    public InstanceCreator(int flags) {
        this.flags = flags;
    }
}
