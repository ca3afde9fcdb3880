/*
 * Holds one feed post: its text, its date and two images that are loaded on demand. fetch
 * downloads the avatar from its URL and decodes a stream-source icon chosen from streamsource.
 * compareTo orders posts newest first.
 */
package fox.android.wss;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import jargon.android.x.DBG;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

class CFSPost implements Comparable<CFSPost>
{

// -----------------------------------------------------------------------------
// public section
// -----------------------------------------------------------------------------

	String avatar;
	String title;
	String description;
	Date date;
	BitmapDrawable avatardrawable;
	String streamsource;
	String author;
	BitmapDrawable streamsourcedrawable;

// ------------------------------------------------------------------------------
// public section
// ------------------------------------------------------------------------------

	void fetch(Resources resources)
	{
		// Declared outside the try so the stream can still be closed after a failure.
		InputStream input = null;

		try
		{
			if (avatar != null)
			{
				input = (InputStream) new URL(avatar).getContent();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// Requests a purgeable bitmap that may share the input data.
				options.inInputShareable = true;
				options.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
				avatardrawable = new BitmapDrawable(bitmap);
			}

			int streamsourcedrawableid = 0;

			// Only streamsource values "3" and "11" select an icon; any other value leaves the id
			// at 0.
			if ("3".equals(streamsource))
			{
				streamsourcedrawableid = R.drawable.thismomenticon_3;
			}

			if ("11".equals(streamsource))
			{
				streamsourcedrawableid = R.drawable.thismomenticon_11;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inInputShareable = true;
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeResource(resources, streamsourcedrawableid, options);
			streamsourcedrawable = new BitmapDrawable(bitmap);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}

		// Close errors are ignored because the images are already decoded or abandoned at this
		// point.
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException x)
			{
			}
		}
	}

	@Override
	public int compareTo(CFSPost another)
	{
		// The operands are swapped, so a later date sorts first. For example, a post dated after
		// another compares as less. A null date on either post throws NullPointerException.
		return another.date.compareTo(date);
	}

}
