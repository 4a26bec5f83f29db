package unnamed;

/**
 * Holds a host and two references that may be set from several threads.
 */
public final class ServiceCache
{
	public ServiceCache(final Host host)
	{
		this.host = host;
	}

	public final Host host;

	/**
	 * Volatile so a value set on one thread is seen by others.
	 */
	public volatile InstallationCache installationCache;

	public volatile SettingsCache settingsCache;
}
