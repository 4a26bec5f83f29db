/*
 * Supplies app-wide look settings read from a lazily loaded style.properties resource: colors,
 * text sizes, category gravity and background, plus typefaces from font assets. Public helpers
 * create or restyle views such as preference rows, categories, lists and text views. They look up
 * keys through getProperties, convert colors with getColor and set a typeface through getTypeface.
 * Loaded typefaces are stored in the TYPE_TYPEFACE constants themselves, so once loaded they are
 * shared by every later caller in the process.
 */
package com.dorlavia.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import unnamed.Dimensions;
import unnamed.LogUtil;
import unnamed.PropertiesFile;

public class Style 
{
	private static final String tag = LogUtil.getTag(Style.class);
	private static PropertiesFile properties;
	private static final HashMap<Pair<Integer, Integer>, ColorStateList> colorCache = new HashMap<Pair<Integer, Integer>, ColorStateList>();
	private static final Pair<Integer,Integer> defaultKey = new Pair<Integer, Integer>(0, 0);
	private static int defaultWidth;
	private static int defaultHeight;
	private static int defaultPadding;
	private static int defaultGravity;
	private static int defaultLineCount;
	
	
	/**
	 * Reads a color stored as four comma-separated integers in alpha, red, green, blue order. For
	 * example, "128,255,0,0" gives half-transparent red.
	 */
	public static int getColor(String key)
	{
		int [] rgba;
		String s = getProperties().getProperty(key);
		String [] a;
		if(s == null || s.length() == 0) a = new String[0];
		else a = s.split(",");
		// Any count other than four, including zero for a missing or empty key, selects opaque
		// black (255,0,0,0). A part that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		if(a == null || a.length != 4)
			rgba = new int[] { 255, 0, 0, 0 };
		else
			rgba = new int[] { Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]) };
		return Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
	}

	/**
	 * Each constant names a font file under the fonts asset folder and holds its Typeface once
	 * loaded. That field is shared mutable state: loadTypeface fills it and getTypeface reads it.
	 */
	public static enum TYPE_TYPEFACE 
	{ 
		DEFAULT("default.ttf"), 
		LOADING("loading.ttf"), 
		BUTTON("button.ttf"), 
		TEXTVIEW("textview.ttf"),
		CHECKBOX("checkbox.ttf") ;
		private final String fileTTf;
		private Typeface typeface;
		private TYPE_TYPEFACE(String fileTTf) { this.fileTTf = fileTTf; this.typeface = null; }
	}
	
	/**
	 * Makes sure the requested typeface is loaded and returns it. CHECKBOX has no case of its own
	 * and resolves to the DEFAULT font. After loadTypeface the returned value is never null.
	 */
	private static Typeface getTypeface(Context context, TYPE_TYPEFACE typeface) 
	{
		TYPE_TYPEFACE type;
		switch(typeface) 
		{
		case BUTTON:
			loadTypeface(context, TYPE_TYPEFACE.BUTTON);
			type = TYPE_TYPEFACE.BUTTON;
			break;
		case LOADING:
			loadTypeface(context, TYPE_TYPEFACE.LOADING);
			type = TYPE_TYPEFACE.LOADING;
			break;
		case TEXTVIEW:
			loadTypeface(context, TYPE_TYPEFACE.TEXTVIEW);
			type = TYPE_TYPEFACE.TEXTVIEW;
			break;
		default:
			loadTypeface(context, TYPE_TYPEFACE.DEFAULT);
			type = TYPE_TYPEFACE.DEFAULT;
			break;
		}
		return type.typeface;
	}
	
	 /**
	  * Builds a selector that shows the theme's selectableItemBackground while pressed and a flat
	  * color otherwise. Any failure while reading the theme attribute is logged and yields null,
	  * so callers must accept a null drawable.
	  */
	 public static Drawable createSelectorDrawable(Context context, int color) 
	 {
		try
		{
			final TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{
					android.R.attr.selectableItemBackground
			});
			Drawable drawable = styledAttributes.getDrawable(0);
			// The TypedArray is recycled only after the drawable has been read from it, since it
			// must not be used once recycled.
			styledAttributes.recycle();
			StateListDrawable selector = new StateListDrawable();
			selector.addState(new int[] { android.R.attr.state_pressed }, drawable);
			selector.addState(new int[] { 0 }, new ColorDrawable(color));
			selector.addState(new int[] { android.R.attr.stateNotNeeded }, new ColorDrawable(color));
			return selector;
		}
		catch(Throwable t)
		{
			LogUtil.logError(tag, t);
			return null;
		}
	}
	
	public static LinearLayout createLinearLayout(Context context)
	{
		return new LinearLayout(context);
	}
	
	/**
	 * Loads /style.properties on the first call and returns the same instance afterwards; every
	 * style lookup in this class goes through here.
	 */
	private static PropertiesFile getProperties()
	{
		if(properties == null)
		{
			properties = new PropertiesFile();
			properties.load("/style.properties");	
		}
		return properties;
	}
	
	/**
	 * Restyles a standard preference row found by the framework ids. Title and summary each get
	 * their own size and color keys, and the icon, when present, is forced to a 36 dp square.
	 */
	public static void applyPreferenceStyle(View rootView)
	{
		View edit;
		
		edit = rootView.findViewById(android.R.id.title);
		applyTextStyle(edit, "style.preference.title.size", "style.preference.title.color");
		edit = rootView.findViewById(android.R.id.summary);
		applyTextStyle(edit, "style.preference.summary.size", "style.preference.summary.color");
		
		ImageView imageView = (ImageView) rootView.findViewById(android.R.id.icon);
		if(imageView != null)
		{
			LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			valueParams.width = valueParams.height = Dimensions.dpToPx(rootView.getContext(), 36);
			imageView.setLayoutParams(valueParams);
		}
	}

	/**
	 * Sizes are in dip and parsed with Float.parseFloat, so a non-numeric size throws. Size and
	 * color are applied only if their key is present, but the TEXTVIEW typeface is always set. A
	 * null or non-TextView view is only logged.
	 */
	private static void applyTextStyle(View edit, String sizeKey, String colorKey)
	{
		if(edit instanceof TextView)
		{
			TextView textView = (TextView) edit;
			if(getProperties().hasProperty(sizeKey))
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(getProperties().getProperty(sizeKey)));
			if(getProperties().hasProperty(colorKey))
				textView.setTextColor(getColor(colorKey));
			textView.setTypeface(getTypeface(edit.getContext(), TYPE_TYPEFACE.TEXTVIEW));
		}
		else
			Log.i(tag, "Can't be cast to TextView " + (edit == null ? "null" : edit.toString()));
	}

	/**
	 * Always clears the cache color hint. Only when style.text.title.color is set does it draw a 2
	 * px divider that fades from transparent to that color and back.
	 */
	public static void applyListStyle(ListView lv)
	{

		lv.setCacheColorHint(Color.TRANSPARENT);
		if(getProperties().hasProperty("style.text.title.color"))
		{
			lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000, getColor("style.text.title.color"), 0x00000000 }));	
			lv.setDividerHeight(2);
		}
	}
	
	public static void setTextSize(TextView edit, float size)
	{
		edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * Looks the file up as a classpath resource under /assets/ through the context's class.
	 * Returns true only if a stream opened and then closed without an IOException.
	 */
	private static boolean assetExists(Context context, String fileName) 
	{
		InputStream stream = context.getClass().getResourceAsStream("/assets/" + fileName);
		if(stream == null)
			return false;
		try
		{
			stream.close();
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public static TextView createTextView(Context context)
	{
		TextView edit = new TextView(context);
		applyTextStyle(edit, "style.text.size", "style.text.color");
		return edit;
	}
	
	/**
	 * Returns at once if the typeface is already stored. Load errors are swallowed, and the
	 * finally block then guarantees a non-null result: the font file, else the DEFAULT font, else
	 * the system Typeface.DEFAULT.
	 */
	private static void loadTypeface(Context context, TYPE_TYPEFACE type)
	{
		if(type.typeface != null) return;
		try
		{
			String font = "fonts" + "/" + type.fileTTf;
			if(assetExists(context, font))
				type.typeface = Typeface.createFromAsset(context.getAssets(), font);
		}
		catch (Throwable t) { }
		finally
		{
			// Fall back to the default font, then to the system typeface
			if(type.typeface != null) return;
			// The nested call for DEFAULT skips this branch, so the fallback recurses at most one
			// level.
			if(type != TYPE_TYPEFACE.DEFAULT)
				loadTypeface(context, TYPE_TYPEFACE.DEFAULT);
			if(TYPE_TYPEFACE.DEFAULT.typeface == null)
				type.typeface = Typeface.DEFAULT;
			else
				type.typeface = TYPE_TYPEFACE.DEFAULT.typeface;
		}
	}

	/**
	 * Styles a preference category. The title gets the category size and color keys, the whole row
	 * may get a background color, and the title may get a gravity.
	 */
	public static void applyCategoryStyle(View rootView)
	{
		View edit;
		edit = rootView.findViewById(android.R.id.title);
		applyTextStyle(edit, "style.preference.category.size", "style.preference.category.color");
		if(rootView != null && getProperties().hasProperty("style.preference.category.backgroundColor")) 
			rootView.setBackgroundColor(getColor("style.preference.category.backgroundColor"));
		if(edit instanceof TextView)
		{
			TextView tv = (TextView) edit;
			if(getProperties().hasProperty("style.preference.category.gravity"))
			{
				String gravity = getProperties().getProperty("style.preference.category.gravity");
				int align = Gravity.LEFT;
				if(gravity != null)
				{
					// CENTER matches in any letter case, while LEFT and RIGHT must be upper case.
					// Any other value is logged and leaves the title left-aligned.
					if(gravity.equalsIgnoreCase("CENTER"))
						align = Gravity.CENTER;
					else if(gravity.equals("LEFT"))
								align = Gravity.LEFT;
							else if(gravity.equals("RIGHT"))
										align = Gravity.RIGHT;
									else
										Log.i(tag, "Gravity not supported : " + gravity);
				}
				else
					Log.i(tag, "Gravity not supported : " + gravity);
				tv.setGravity(align);
			}
		}
	}
}
