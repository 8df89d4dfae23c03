/*
 * Loads and caches app assets by path: bitmaps taken from density folders, four typefaces, and a
 * string table read from an XML asset. A bitmap request goes from getBitmap to decodeResource,
 * which gets a path from getDensityFilename, checked against cached asset listings. It then
 * decodes that path with getBitmapFromAsset, retrying after memory errors. All state is static and
 * filled lazily on first use without locking, and every lookup relies on App.context().
 * checkAssetIntegrity compares the byte lengths of region logo files with values from Config.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ResourceManager
{
	private static Typeface standardFont = null;
	private static Typeface boldFont = null;
	private static Typeface boldItalicFont = null;
	private static Typeface handwrittenFont = null;
	/**
	 * Keyed by resourceId alone and shared by every getBitmap overload; the folder flags and
	 * target size are not part of the key, so the first decode of an id decides which file it came
	 * from.
	 */
	private static HashMap<String, Bitmap> bitmaps;

	public static Bitmap getBitmap(final String resourceId, final boolean addRegionPart)
	{
		return getBitmap(resourceId, addRegionPart, false);
	}
	
	/**
	 * A null decode is stored under the id but counts as a miss next time, so it is decoded again.
	 * A bitmap left here by the scaled overload is returned at that scaled size.
	 */
	public static Bitmap getBitmap(final String resourceId, final boolean addRegionPart, boolean useCustomFolder)
	{
		Bitmap resource = null;
		if ( bitmaps == null )
		{
			bitmaps = new HashMap<String, Bitmap>();
		}

		resource = bitmaps.get(resourceId);

		if ( resource == null )
		{
			resource = decodeResource(resourceId, addRegionPart, useCustomFolder);
			bitmaps.put(resourceId, resource);
		}

		return resource;
	}
	
	public static BitmapDrawable getBitmapDrawable(final String resourceId, final boolean addRegionPart, boolean useCustomFolder)
	{
		Bitmap bm = getBitmap(resourceId, addRegionPart, useCustomFolder);
		return new BitmapDrawable(App.context().getResources(), bm);
	}
	
	public static BitmapDrawable getBitmapDrawable(final String resourceId, final boolean addRegionPart)
	{
		Bitmap bm = getBitmap(resourceId, addRegionPart);
		return new BitmapDrawable(App.context().getResources(), bm);
	}
	
	public static Bitmap getBitmap(final String resourceId, final RectF destRect, final boolean addRegionPart)
	{
		return getBitmap(resourceId, destRect, addRegionPart, false);
	}

	/**
	 * Reuses the cached bitmap only when its width equals destRect.width(); height is not
	 * compared. Example: a cached bitmap 100 px wide and a destRect of 120 by 80 give a fresh
	 * decode scaled to 120 by 80, which replaces the entry. The unscaled decode is recycled unless
	 * createScaledBitmap returned that same object, which is the one being cached.
	 */
	public static Bitmap getBitmap(final String resourceId, final RectF destRect, final boolean addRegionPart, boolean useCustomFolder)
	{
		Bitmap cachedResource = null;
		Bitmap finalResource = null;

		if ( bitmaps == null )
		{
			bitmaps = new HashMap<String, Bitmap>();
		}
		cachedResource = bitmaps.get(resourceId);
		if ( cachedResource == null || cachedResource.getWidth() != destRect.width() )
		{
			cachedResource = decodeResource(resourceId, addRegionPart, useCustomFolder);

			finalResource = Bitmap.createScaledBitmap(cachedResource, Math.round(destRect.width()), Math.round(destRect.height()), false);
			if ( finalResource != cachedResource )
			{
				cachedResource.recycle();
			}

			bitmaps.put(resourceId, finalResource);
		}
		else
		{
			finalResource = cachedResource;
		}
		return finalResource;
	}

	/**
	 * Each font is created from its asset on the first request, and the same Typeface is returned
	 * afterwards.
	 */
	public static Typeface getDefaultFont()
	{
		if ( standardFont == null )
		{
			standardFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/HelveticaLTStd-Roman.otf");
		}

		return standardFont;
	}
	
	public static Typeface getHandwrittenFont()
	{
		if ( handwrittenFont == null )
		{
			handwrittenFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/rabiohead.ttf");
		}

		return handwrittenFont;
	}

	public static Typeface getBoldFont()
	{
		if ( boldFont == null )
		{
			boldFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/HelveticaLTStd-Bold.otf");
		}

		return boldFont;
	}

	public static Typeface getBoldItalicFont()
	{
		if ( boldItalicFont == null )
		{
			boldItalicFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/HelveticaLTStd-BoldObl.otf");
		}

		return boldItalicFont;
	}

	private static Bitmap decodeResource(final String resourcePath, final boolean addRegionPart, boolean useCustomFolder)
	{
		Bitmap bm = null;

		boolean success = false;

		final String actualResourcePath = getDensityFilename(resourcePath, addRegionPart, useCustomFolder);

		// After each attempt that throws an Error, the loop sleeps tries * 30 ms, e.g. 90 ms after
		// the third. It stops once tries passes 25, so at most 26 attempts are made. A null bitmap
		// ends the loop at once, since getBitmapFromAsset returns null when the asset cannot be
		// opened or decoded.
		int maxTries = 25;
		int tries = 0;

		do
		{
			tries++;
			try
			{
				bm = getBitmapFromAsset(actualResourcePath);

				if ( bm == null )
				{
					success = false;
					break;
				}
				else
				{
					success = true;
				}
			}
			catch (Error e)
			{
				// Out of memory: collect garbage and retry with a growing delay
				success = false;
				System.gc();
				long sleep = tries * 30L;
				try
				{
					Thread.sleep(sleep);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				if ( tries > maxTries )
				{
					break;
				}
			}
		}
		while (success == false);

		return bm;
	}
	
	/**
	 * Per-density listings: the plain lists cover the base drawable folder, Local the region
	 * folder and Custom the custom folder. The three lists for a density are read together the
	 * first time that density is checked.
	 */
	private static List<String> xhdpiList = null;
	private static List<String> hdpiList = null;
	private static List<String> mdpiList = null;
	
	/**
	 * Checks only the xhdpi listing of the region folder. That listing is fetched while the field
	 * is null or empty, then reused whatever region is passed later, and getDensityFilename also
	 * fills it from Config.Region(). On IOException with no listing, the result is false.
	 */
	public static boolean assetExists(String asset, String region)
	{
		if ( xhdpiListLocal == null || xhdpiListLocal.size() == 0 )
		{
			try
			{
				xhdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable"+region.toUpperCase()+"/xhdpi"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return xhdpiListLocal != null && xhdpiListLocal.contains(asset + ".png");
	}
	
	private static List<String> xhdpiListLocal = null;
	private static List<String> hdpiListLocal = null;
	private static List<String> mdpiListLocal = null;
	
	private static List<String> xhdpiListCustom = null;
	private static List<String> hdpiListCustom = null;
	private static List<String> mdpiListCustom = null;
	
	/**
	 * Falls through from the lowest matching density upward. Density 1.0 or less checks mdpi, then
	 * hdpi, then xhdpi; up to 1.5 starts at hdpi; above that only xhdpi is checked. Example:
	 * density 1.5 and a name listed in xhdpi but not hdpi give the xhdpi path. Returns null when
	 * no checked listing has the name.
	 */
	private static String getDensityFilename(final String fileName, final boolean addRegionPart, boolean useCustomFolder)
	{
		final float density = App.context().getResources().getDisplayMetrics().density;
		String densityPath = null;

		// Example: density 2.0 with both flags false gives "caltavex/drawable/xhdpi/<name>.png".
		String drawableSuffix = "drawable" + ((addRegionPart) ? Config.Region().toUpperCase() : "");
		String folder = "caltavex/";
		if(useCustomFolder)
		{
			folder = "custom/";
		}

		if ( densityPath == null )
		{
			if ( density <= 1.0f )
			{
				try
				{
					if ( mdpiList == null )
					{
						mdpiList = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable/"+"mdpi"));
						mdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable"+Config.Region().toUpperCase()+"/"+"mdpi"));
						mdpiListCustom = Arrays.asList(App.context().getResources().getAssets().list("custom/drawable/"+"mdpi"));
					}
					// Presence in the listing that matches the flags is required. The returned path
					// is built from folder and drawableSuffix alone.
					if ( isListed(fileName + ".png", addRegionPart, useCustomFolder, mdpiList, mdpiListLocal, mdpiListCustom) )
					{
						densityPath = folder + drawableSuffix + "/mdpi/" + fileName + ".png";
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		if ( densityPath == null )
		{
			if ( density <= 1.5f )
			{
				try
				{
					if ( hdpiList == null )
					{
						hdpiList = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable/"+"hdpi"));
						hdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable"+Config.Region().toUpperCase()+"/"+"hdpi"));
						hdpiListCustom = Arrays.asList(App.context().getResources().getAssets().list("custom/drawable/"+"hdpi"));
					}
					if ( isListed(fileName + ".png", addRegionPart, useCustomFolder, hdpiList, hdpiListLocal, hdpiListCustom) )
					{
						densityPath = folder + drawableSuffix + "/hdpi/" + fileName + ".png";
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		if ( densityPath == null )
		{
			try
			{
				if ( xhdpiList == null )
				{
					xhdpiList = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable/"+"xhdpi"));
					xhdpiListLocal = Arrays.asList(App.context().getResources().getAssets().list("caltavex/drawable"+Config.Region().toUpperCase()+"/"+"xhdpi"));
					xhdpiListCustom = Arrays.asList(App.context().getResources().getAssets().list("custom/drawable/"+"xhdpi"));
				}

				if ( isListed(fileName + ".png", addRegionPart, useCustomFolder, xhdpiList, xhdpiListLocal, xhdpiListCustom) )
				{
					densityPath = folder + drawableSuffix + "/xhdpi/" + fileName + ".png";
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return densityPath;
	}

	/**
	 * When useCustomFolder is true only the custom listing is consulted, whatever addRegionPart
	 * says.
	 */
	private static boolean isListed(final String name, final boolean addRegionPart, boolean useCustomFolder, List<String> base, List<String> local, List<String> custom)
	{
		if ( useCustomFolder )
		{
			return custom.contains(name);
		}
		return addRegionPart ? local.contains(name) : base.contains(name);
	}

	/**
	 * Returns null when the asset cannot be opened or BitmapFactory cannot decode it; a stream
	 * that was opened is always closed.
	 */
	public static Bitmap getBitmapFromAsset(final String strName)
	{
		AssetManager assetManager = App.context().getAssets();
		InputStream istr = null;
		Bitmap bitmap = null;
		try
		{
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
		}
		catch (IOException e)
		{
		}
		finally
		{
			if ( istr != null )
			{
				try
				{
					istr.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return bitmap;
	}

	private static HashMap<String, String> translations = null;

	/**
	 * The table is built from the first successful read of the strings asset: each string
	 * element's name maps to its first child's node value, or to an empty string when it has none.
	 * If the asset cannot be read, loading is tried again on the next call. Unknown keys and
	 * failed loads both return an empty string.
	 */
	public static String translate(final String key)
	{
		if ( translations == null )
		{
			String xml = getXmlFromAsset("caltavex/text/strings.xml");

			if ( xml != null )
			{
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

				DocumentBuilder dBuilder = null;
				Document doc = null;

				try
				{
					dBuilder = dbFactory.newDocumentBuilder();
					doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
				}
				catch (Exception eX)
				{

				}

				ArrayList<Node> keyValueNodes = XmlHelper.getSubNodes("resources|string", doc);
				translations = new HashMap<String, String>();
				for (org.w3c.dom.Node keyValueNode:keyValueNodes)
				{
					String keyName = keyValueNode.getAttributes().getNamedItem("name").getNodeValue();
					Node firstChild = keyValueNode.getFirstChild();
					String keyValue = firstChild != null ? firstChild.getNodeValue() : "";

					translations.put(keyName, keyValue);
				}
			}
		}

		String value = "";
		if ( translations != null && translations.containsKey(key) )
		{
			value = translations.get(key);
		}

		return value;
	}

	private static String getXmlFromAsset(final String xmlPath)
	{
		String xmlString = null;

		AssetManager assetManager = App.context().getAssets();
		InputStream is = null;

		try
		{
			is = assetManager.open(xmlPath);

			// The buffer size comes from available() and a single read() fills it; the String
			// conversion uses the platform default charset.
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			// Convert the buffer into a string.
			xmlString = new String(buffer);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			if ( is != null )
			{
				try
				{
					is.close();
				}
				catch (IOException e2)
				{
				}
			}
		}

		return xmlString;
	}
	
	/**
	 * Returns true only when the logo's byte length equals the matching Config value. A normal
	 * build checks one logo. A white-label build checks the landscape logo and then the portrait
	 * logo, and both must match. Any IOException, such as a missing file, gives false.
	 */
	public static boolean checkAssetIntegrity()
	{
		boolean result = false;
		try
		{
			if(!Config.IsWhiteLabel())
			{
				AssetFileDescriptor fd = App.context().getAssets().openFd("caltavex/drawable" + Config.Region().toUpperCase() + "/xhdpi/" + "generic_playerbrandlogo_"+Config.Region() + "_ad.png");
				if(fd.getLength() == Config.RegionCheck())
				{
					result = true;
				}
			}
			else
			{
				AssetFileDescriptor fd = App.context().getAssets().openFd("caltavex/drawable" + Config.Region().toUpperCase() + "/xhdpi/" + "generic_playerlogo_"+Config.Region() + "_landscape_btobplugin_wl_ad.png");
				if(fd.getLength() == Config.RegionCheckWhiteLabelLandscape())
				{
					fd = App.context().getAssets().openFd("caltavex/drawable" + Config.Region().toUpperCase() + "/xhdpi/" + "generic_playerlogo_"+Config.Region() + "_portrait_btobplugin_wl_ad.png");
					if(fd.getLength() == Config.RegionCheckWhiteLabelPortrait())
					{
						result = true;
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
