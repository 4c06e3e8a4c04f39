/*
 * Static text helpers: ASCII folding and file-name filtering, URL encoding, clamped EditText
 * selection, and number parsing with a fallback.
 */
package co.evdara;

import android.text.Editable;
import android.widget.EditText;

import java.net.URLEncoder;
import java.text.Normalizer;

public class Textos
{
	/**
	 * True only for ASCII letters and digits; accented letters give false.
	 */
	public static boolean an(char letter)
	{
		return (letter >= 'a' && letter <= 'z' || letter >= 'A' && letter <= 'Z' || letter >= '0' && letter <= '9');
	}

	// Removes accents and any other non-ASCII characters
	public static String nt(String text)
	{
		if(text == null)
		{
			return "";
		}
		// NFD splits an accented letter into its base letter plus a combining mark, and the mark
		// is then dropped, so 'é' becomes 'e'.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}

	// Keeps only letters, digits, spaces, underscores and hyphens
	public static String na(String text)
	{
		if(text == null)
		{
			return "";
		}
		text = nt(text);
		return text.replaceAll("[^a-zA-Z0-9 _-]", "");
	}

	/**
	 * Form-style UTF-8 encoding, with spaces becoming '+'; null gives an empty string.
	 */
	public static String tu(String text)
	{
		String encoded = "";
		if(text != null)
		{
			try
			{
				encoded = URLEncoder.encode(text, "UTF-8");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return encoded;
	}

	/**
	 * Both ends are clamped into the text, so (-2, 99) on 'abc' selects 0 to 3.
	 */
	public static void ste(EditText et, int start, int end)
	{
		Editable txt = et.getText();
		if(start < 0)
		{
			start = 0;
		}
		if(start > txt.length())
		{
			start = txt.length();
		}
		if(end < 0)
		{
			end = 0;
		}
		if(end > txt.length())
		{
			end = txt.length();
		}

		// Rewrites the first character with itself before setting the selection
		if(txt.length() > 0)
		{
			CharSequence dummy = txt.subSequence(0, 1);
			txt.replace(0, 1, dummy, 0, 1);
		}
		et.setSelection(start, end);
	}

	/**
	 * Returns fallback when value is null or not an integer, e.g. ci("x", 1) is 1.
	 */
	public static int ci(String value, int fallback)
	{
		try
		{
			fallback = Integer.parseInt(value);
		} catch(Exception ex)
		{

		}
		return fallback;
	}

	/**
	 * Same as ci for floats, e.g. "1.5" gives 1.5.
	 */
	public static float cf(String value, float fallback)
	{
		try
		{
			fallback = Float.parseFloat(value);
		} catch(Exception ex)
		{

		}
		return fallback;
	}
}
