/*
 * Opens a chooser to send an email with optional recipients, subject, body and attachment; each
 * null argument leaves its extra out.
 */
package co.evdara;

import android.content.Intent;
import android.net.Uri;

public class Compartir
{
    public static void em(String email, String subject, String text, Uri stream)
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("vnd.android.cursor.dir/email");

        if (email != null) { i.putExtra(Intent.EXTRA_EMAIL, email.split(",")); }
        if (subject != null) { i.putExtra(Intent.EXTRA_SUBJECT, subject); }
        if (text != null) { i.putExtra(Intent.EXTRA_TEXT, text); }
        if (stream != null) { i.putExtra(Intent.EXTRA_STREAM, stream); }

        try { Aplicacion.a.startActivity(Intent.createChooser(i, null)); }
        catch (Exception exception) { exception.printStackTrace(); }
    }
}
