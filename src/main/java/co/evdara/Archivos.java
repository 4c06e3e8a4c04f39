/*
 * Static file and network text helpers. e, g and c test, write and read local files by path; gi
 * writes a bitmap as PNG, by default into the cache folder from Aplicacion.r; cr downloads a URL
 * on a new thread and hands the text to a callback on the UI thread. Failures are printed, not
 * thrown, so callers get only empty or partial results or null.
 */
package co.evdara;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class Archivos
{
    public static boolean e(String path)
    {
        if (path == null || path.isEmpty())
            return false;

        return new File(path).exists();
    }

    public static void g(String path, String text)
    {
        if (path == null || path.isEmpty())
            return;

        try
        {
            if (text == null) { text = ""; }
            // PrintWriter creates or truncates the file and encodes the text as UTF-8; the close
            // in finally releases it even if the write fails.
            PrintWriter writer = new PrintWriter(path, "UTF-8");
            try { writer.write(text); }
            finally { writer.close(); }
        }
        catch (Exception exception) { exception.printStackTrace(); }
    }

    public static File gi(String path, Bitmap bitmap)
    {
        // The default path needs Aplicacion.i to have set a and n.
        if (path == null || path.isEmpty())
            path = Aplicacion.r(false) + "/" + Textos.na(Aplicacion.n) + ".png";

        try
        {
            File file = new File(path);
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                // PNG is lossless, so the quality argument of 0 has no effect. Any failure,
                // including a null bitmap, makes the method return null.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                out.flush();
                return file;
            }
            finally { out.close(); }
        }
        catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    public static String c(String path)
    {
        if (path == null || path.isEmpty())
            return "";

        StringBuilder builder = new StringBuilder();
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try
            {
                String line;
                // readLine strips each line ending and a newline follows every line, so "a\r\nb"
                // reads back as "a\nb\n" and an empty file as "".
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                    builder.append('\n');
                }
            }
            finally { reader.close(); }
        }
        catch (Exception exception) { exception.printStackTrace(); }

        return builder.toString();
    }

    public interface AR { public void a(String text); }

    public static void cr(final String url, final AR callback)
    {
        if(url == null || url.isEmpty())
            return;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final StringBuilder builder = new StringBuilder();
                try
                {
                    // Runs off the UI thread because Android refuses network access on the main
                    // thread.
                    URLConnection conn = new URL(url).openConnection();
                    conn.setDoOutput(false);
                    conn.connect();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    try
                    {
                        String line;
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            builder.append(line);
                            builder.append('\n');
                        }
                    }
                    finally { bufferedReader.close(); }
                }
                catch (Exception e) { e.printStackTrace(); }

                // The callback runs even after a failed download and receives whatever lines were
                // read before the error, possibly "". runOnUiThread lets it touch views.
                if (callback != null)
                {
                    Aplicacion.a.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.a(builder.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
