/*
 * Opens a URL with ACTION_VIEW; when no activity handles it, the exception is printed instead of
 * thrown.
 */
package co.evdara;

import android.content.Intent;
import android.net.Uri;

public class Navegacion
{
    public static void ar(String url)
    {
        if(url == null || url.isEmpty())
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try { Aplicacion.a.startActivity(intent); }
        catch(Exception exception) { exception.printStackTrace(); }
    }
}
