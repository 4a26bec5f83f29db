package unnamed;

/**
 * Holds a listener; a new listener is notified when the holder is running.
 */
public final class SynchronizedListenerHolder
{
	public final void setListener(final Listener listener)
	{
		synchronized (this)
		{
			// Waits while locked; interrupts are swallowed and the loop checks again.
			while (this.locked)
			{
				try
				{
					this.wait();
				}
				catch (InterruptedException e)
				{
					// Ignored; the lock state is checked again.
				}
			}
			
			// Setting the same listener again does not notify it a second time.
			if (this.listener == listener)
			{
				return;
			}
			
			this.listener = listener;
			// Read under the lock; the notification itself runs outside the lock.
			boolean notify = this.running;
			
			if (notify == false)
			{
				return;
			}
		}
		
		// Notify the new listener outside the lock.
		listener.onRunning();
	}
	
	// GuardedBy("this")
	public Listener listener;
	public boolean locked;
	public boolean running;
}
