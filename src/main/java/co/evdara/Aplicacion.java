/*
 * Holds app-wide state in static fields, which i fills from string resources for the free or paid
 * edition, and offers helpers that all work through the stored activity a. i must be called first:
 * every other method reads a, and replacePlaceholders also needs i and p to be non-null. The
 * helpers cover the app folder on external storage, link resources with placeholders filled in,
 * clipboard text and dp-to-pixel conversion.
 */
package co.evdara;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;

import co.evdara.email.password.security.hack.checker.R;

import java.io.File;

public class Aplicacion
{
    public static Activity a;
    // Application version
    public static int v;
    // Whether this is the free edition
    public static boolean g;

    // Application
    public static String i;
    public static String n;
    public static String d;
    public static String p;

    public static void i(Activity activity, boolean free)
    {
        Aplicacion.a = activity;
        Aplicacion.g = free;

        if (free)
        {
            Aplicacion.n = activity.getString(R.string.nombreGratis);
            Aplicacion.i = activity.getString(R.string.identidadGratis);
        }
        else
        {
            Aplicacion.n = activity.getString(R.string.nombrePaga);
            Aplicacion.i = activity.getString(R.string.identidadPaga);
        }

        Aplicacion.d = activity.getString(R.string.desarrollador);
        Aplicacion.p = activity.getString(R.string.publicador);
        Aplicacion.v = 1007;
    }

    // Returns (and creates if needed) the app folder in external files (persistent) or external cache
    public static String r(boolean persistent)
    {
        // The folder name comes from passing n through Textos.na; mkdirs also creates any missing
        // parent folders.
        String path = (persistent ? a.getExternalFilesDir(null) : a.getExternalCacheDir()) + "/" + Textos.na(n);
        File dir = new File(path);
        if(!dir.exists()) { dir.mkdirs(); }

        return path;
    }

    public static String ra()
    {
        return replacePlaceholders(a.getString(R.string.paginaAplicacionAndroid));
    }

    public static String rc()
    {
        return replacePlaceholders(a.getString(R.string.paginaCompartirAndroid));
    }

    public static String rt()
    {
        return replacePlaceholders(a.getString(R.string.paginaTiendaAndroid));
    }

    public static String rp()
    {
        return replacePlaceholders(a.getString(R.string.paginaPublicadorAndroid));
    }

    public static void ppp(String text)
    {
        // A null is stored as an empty string, so the clipboard always receives plain text.
        if (text == null) { text = ""; }

        ClipboardManager clipboard = (ClipboardManager)a.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static String tpp()
    {
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty string stands for no clip, a clip without text and copied empty text alike.
        if (clip == null || clip.getItemCount() == 0) { return ""; }

        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }

    public static float cdp(float dp)
    {
        DisplayMetrics metrics = a.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 10 dp becomes 10 * 3 = 30
        // px; cpd divides by the same factor.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float cpd(float px)
    {
        DisplayMetrics metrics = a.getResources().getDisplayMetrics();
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    static String replacePlaceholders(String url)
    {
        // A missing or empty resource gives an empty link. $IDENTIDAD$ takes the running edition's
        // id, while the two explicit tokens always insert the free or the paid id, whichever
        // edition runs.
        if (url == null || url.isEmpty())
            return "";

        String replaced = url;
        replaced = replaced.replace("$IDENTIDAD$", i);
        replaced = replaced.replace("$IDENTIDAD_GRATIS$", a.getString(R.string.identidadGratis));
        replaced = replaced.replace("$IDENTIDAD_PAGA$", a.getString(R.string.identidadPaga));
        replaced = replaced.replace("$PUBLICADOR$", p);

        return replaced;
    }
}
