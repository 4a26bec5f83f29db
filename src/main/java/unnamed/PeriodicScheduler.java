/*
 * Stores an executor, a runnable and timing, and on each schedule call wraps the given task with
 * that runnable in a ScheduledTask submitted to the executor's delegate.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class PeriodicScheduler implements TaskScheduler
{

	@Override
	public final ScheduledFuture schedule(final Task task)
	{
		// Type 0 repeats at a fixed rate, measured from each start; any other type waits a fixed
		// delay after each run ends.
		switch (this.scheduleType)
		{
		case 0:
		{
			final ScheduledExecutor scheduledExecutor = this.executor;
			final ScheduledTask scheduledTask = new ScheduledTask(scheduledExecutor, this.task, task, 0);
			return scheduledExecutor.delegate.scheduleAtFixedRate(scheduledTask, this.initialDelay, this.period, this.timeUnit);
		}
		default:
		{
			final ScheduledExecutor scheduledExecutor = this.executor;
			final ScheduledTask scheduledTask = new ScheduledTask(scheduledExecutor, this.task, task, 2);
			return scheduledExecutor.delegate.scheduleWithFixedDelay(scheduledTask, this.initialDelay, this.period, this.timeUnit);
		}
		}
	}
	
	public PeriodicScheduler(final ScheduledExecutor executor, final Runnable runnable, final long initialDelay, final long period, final TimeUnit timeUnit, final int scheduleType)
	{
		this.scheduleType = scheduleType;
		this.executor = executor;
		this.task = runnable;
		this.initialDelay = initialDelay;
		this.period = period;
		this.timeUnit = timeUnit;
	}
    
	public final ScheduledExecutor executor;
	public final Runnable task;
	public final long initialDelay;
	public final long period;
	public final TimeUnit timeUnit;
	public final int scheduleType;
}
