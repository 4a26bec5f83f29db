package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This is a simple layout class that supports the placing of five nested areas inside
 * it. The areas correspond to the top, left, center, right and bottom of the frame.
 */
public final class FiveRegionLayout extends LinearLayout
{
	/**
	 * Constructor.
	 *
	 * @param context the context
	 */
	public FiveRegionLayout(final Context context)
	{
		super(context);
		
		// Make this a vertical container.
		this.setOrientation(LinearLayout.VERTICAL);
		
		// Create the top container.
		this.topContainer = new ContainerLayout(this, context, 0);
		this.topContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));
		this.addView(this.topContainer);
		
		// Create the mid-container enclosing the left/center/right
		// containers, which is a horizontal arrangement.
		// Give it a weight of 1 and it should expand to fill
		// as much space is available to it.
		LinearLayout midContainer = new LinearLayout(context);
		// Weight 1 gives the middle row all height not taken by top and bottom.
		midContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		midContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		// Create the left, center and right containers
		this.leftContainer = new LinearLayout(context);
		this.leftContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		midContainer.addView(this.leftContainer);

		this.centerContainer = new LinearLayout(context);
		// Weight 1 gives the center all width left between the wrapped left and right.
		this.centerContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		midContainer.addView(this.centerContainer);

		this.rightContainer = new LinearLayout(context);
		this.rightContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		midContainer.addView(this.rightContainer);
		this.addView(midContainer);
		
		// Create the bottom container.
		this.bottomContainer = new ContainerLayout(this, context, 1);
		this.bottomContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(this.bottomContainer);
	}

	/**
	 * Applies the visibility to the layout and all five containers.
	 *
	 * @param visibility the new visibility
	 */
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		this.bottomContainer.setVisibility(visibility);
		this.topContainer.setVisibility(visibility);
		this.rightContainer.setVisibility(visibility);
		this.leftContainer.setVisibility(visibility);
		this.centerContainer.setVisibility(visibility);
	}

	/**
	 * Expose the top container to allow callers to modify it.
	 *
	 * @return the frame layout
	 */
	public LinearLayout getTopContainer()
	{
		return topContainer;
	}

	/**
	 * Expose the left container to allow callers to modify it.
	 *
	 * @return the frame layout
	 */
	public LinearLayout getLeftContainer()
	{
		return leftContainer;
	}

	/**
	 * Expose the center container to allow callers to modify it.
	 *
	 * @return the frame layout
	 */
	public LinearLayout getCenterContainer()
	{
		return centerContainer;
	}

	/**
	 * Expose the right container to allow callers to modify it.
	 *
	 * @return the frame layout
	 */
	public LinearLayout getRightContainer()
	{
		return rightContainer;
	}

	/**
	 * Expose the bottom container to allow callers to modify it.
	 *
	 * @return the frame layout
	 */
	public LinearLayout getBottomContainer()
	{
		return bottomContainer;
	}

	/**
	 * Set the contents of the top container.
	 *
	 * @param view the view
	 */
	public void setTop(View view)
	{
		// Each setter replaces the region's content; null leaves it empty.
		this.topContainer.removeAllViews();

		// Reset so an empty region collapses to nothing.
		this.topContainer.setMinimumHeight(0);

		if (view != null)
		{
			this.topContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Set the contents of the left container.
	 *
	 * @param view the view
	 */
	public void setLeft(View view)
	{
		this.leftContainer.removeAllViews();

		this.leftContainer.setMinimumWidth(0);

		if (view != null)
		{
			this.leftContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Set the contents of the center container.
	 *
	 * @param view the view
	 */
	public void setCenter(View view)
	{
		centerContainer.removeAllViews();

		if (view != null)
		{
			// Replaces any layout params the caller set on the view.
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			centerContainer.addView(view);
		}
	}

	/**
	 * Set the contents of the right container.
	 *
	 * @param view the view
	 */
	public void setRight(View view)
	{
		rightContainer.removeAllViews();

		this.rightContainer.setMinimumWidth(0);

		if (view != null)
		{
			this.rightContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Set the contents of the bottom container.
	 *
	 * @param view the view
	 */
	public void setBottom(View view)
	{
		this.bottomContainer.removeAllViews();
		
		this.bottomContainer.setMinimumHeight(0);
		
		if (view != null)
		{
			this.bottomContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}
	
	public final ContainerLayout topContainer;
	public final LinearLayout leftContainer;
	public final LinearLayout centerContainer;
	public final LinearLayout rightContainer;
	public final ContainerLayout bottomContainer;
}
