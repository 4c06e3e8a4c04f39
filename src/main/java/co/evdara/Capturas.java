/*
 * Produces bitmaps of screen content: cp copies the activity window from its drawing cache, and
 * cwv lays out a WebView at its full measured size and draws it onto a new bitmap. i enables
 * whole-document drawing on Lollipop and later; it must run before any WebView is created so that
 * cwv can draw content outside the visible area.
 */
package co.evdara;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

public class Capturas
{
    public static void i()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            WebView.enableSlowWholeDocumentDraw();
    }

    public static Bitmap cp()
    {
        View rootView = Aplicacion.a.getWindow().getDecorView().getRootView();
        Bitmap bitmap = null;

        rootView.setDrawingCacheEnabled(true);
        // createBitmap copies the cache before it is disabled; a null cache ends in the catch and
        // a null result.
        try { bitmap = Bitmap.createBitmap(rootView.getDrawingCache()); }
        catch (Exception exception) { exception.printStackTrace(); }
        rootView.setDrawingCacheEnabled(false);

        return bitmap;
    }

    public static Bitmap cwv(WebView webView)
    {
        // UNSPECIFIED lets the WebView measure to its full content size rather than to the screen.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        webView.measure(widthSpec, heightSpec);
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        Bitmap bitmap = null;
        try
        {
            Bitmap drawn = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(drawn);
            Paint paint = new Paint();
            c.drawBitmap(drawn, 0, drawn.getHeight(), paint);
            webView.draw(c);
            bitmap = drawn;
        }
        catch (Exception e) { e.printStackTrace(); }

        return bitmap;
    }
}
