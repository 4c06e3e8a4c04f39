/*
 * Robolectric tests of the app's static helpers: files, folders, store links, clipboard, text
 * conversion, screen capture, ads and hand-offs to other apps. start() launches MainActivity
 * before each test so the helpers act on a live activity, and the shadows record the intents and
 * toasts they produce. Asynchronous reads are awaited with PaginasTest.idleUntil, which runs the
 * main looper.
 */
package co.evdara;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import co.evdara.email.password.security.hack.checker.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest
{
    MainActivity activity;

    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void filesAreWrittenReadAndFetched() throws Exception
    {
        // r(true) names a folder that already exists, so e is false only because the file has not
        // been written yet.
        String path = Aplicacion.r(true) + "/notes.txt";
        assertFalse(Archivos.e(path));
        Archivos.g(path, "one\ntwo");
        assertTrue(Archivos.e(path));
        // The text comes back with a newline after its last line as well, so expected strings end
        // in \n.
        assertEquals("one\ntwo\n", Archivos.c(path));
        // Null text leaves an empty file, and a file that does not exist reads as an empty string.
        Archivos.g(path, null);
        assertEquals("", Archivos.c(path));
        assertEquals("", Archivos.c(path + ".missing"));

        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // With a null path gi names the file itself: r(false), then the app name with .png.
        File png = Archivos.gi(null, bitmap);
        assertEquals(Aplicacion.r(false) + "/Email Password Security Hack Checker.png", png.getPath());
        // ISO-8859-1 maps each byte to one char, so the substring is exactly the first four bytes
        // of the file, the start of the PNG signature.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(png.toPath()), StandardCharsets.ISO_8859_1).substring(0, 4));
        assertNull(Archivos.gi(path, null));

        Archivos.g(path, "fetched");
        AtomicReference<String> text = new AtomicReference<>();
        // cr may hand the text to the callback after it returns, so the test polls until the
        // callback has run.
        Archivos.cr("file:" + path, text::set);
        PaginasTest.idleUntil(() -> text.get() != null);
        assertEquals("fetched\n", text.get());
        Archivos.cr(Uri.fromFile(new File(path + ".missing")).toString(), text::set);
        // text still holds the earlier result here, so the wait is for the empty string that a
        // missing file delivers.
        PaginasTest.idleUntil(() -> text.get().isEmpty());
        assertEquals("", text.get());
    }

    @Test
    public void applicationIdentityFoldersLinksClipboardAndDensity()
    {
        assertEquals("co.evdara.email.password.security.hack.checker", Aplicacion.i);
        assertTrue(new File(Aplicacion.r(true)).isDirectory());
        assertTrue(Aplicacion.r(true).endsWith("/Email Password Security Hack Checker"));
        assertEquals("https://play.google.com/store/apps/details?id=co.evdara.email.password.security.hack.checker", Aplicacion.ra());
        assertEquals(Aplicacion.ra(), Aplicacion.rc());
        assertEquals("https://play.google.com/store/apps/developer?id=evdara", Aplicacion.rp());

        // After i(activity, false), n carries the Pro name and rt yields the same link as ra.
        Aplicacion.i(activity, false);
        assertEquals("Email Password Security Hack Checker Pro", Aplicacion.n);
        assertEquals(Aplicacion.rt(), Aplicacion.ra());

        Aplicacion.ppp("copied");
        assertEquals("copied", Aplicacion.tpp());
        Aplicacion.ppp(null);
        assertEquals("", Aplicacion.tpp());

        // cdp multiplies dp by the display density, so 16 dp divided by 16 gives the density back;
        // cpd undoes it and returns 16.
        assertEquals(Aplicacion.cdp(16f) / 16f, activity.getResources().getDisplayMetrics().density, 0.001f);
        assertEquals(16f, Aplicacion.cpd(Aplicacion.cdp(16f)), 0.001f);
    }

    @Test
    public void textHelpers()
    {
        assertTrue(Textos.an('z') && Textos.an('7') && !Textos.an('_'));
        // nt strips accents; na does the same and also drops every character except letters,
        // digits, spaces, underscore and hyphen, so "/?!" vanishes.
        assertEquals("Cafe nino", Textos.nt("Café niño"));
        assertEquals("My App_1-a", Textos.na("My Äpp_1-a/?!"));
        assertEquals("", Textos.na(null));
        // tu encodes in form style: a space becomes +, & and = are escaped, and é becomes its two
        // UTF-8 bytes.
        assertEquals("a+b%26c%3D%C3%A9", Textos.tu("a b&c=é"));
        // ci and cf fall back to their second argument when the text is not a number, including
        // the empty string.
        assertEquals(5, Textos.ci("5", 1));
        assertEquals(1, Textos.ci("x", 1));
        assertEquals(0.5f, Textos.cf("0.5", 2f), 0f);
        assertEquals(2f, Textos.cf("", 2f), 0f);

        EditText field = new EditText(activity);
        field.setText("hello");
        // ste clamps both ends into the text: -3 becomes 0 and 99 becomes 5, the length of
        // "hello".
        Textos.ste(field, -3, 99);
        assertEquals(0, field.getSelectionStart());
        assertEquals(5, field.getSelectionEnd());
        assertEquals("hello", field.getText().toString());
    }

    @Test
    public void screenCaptureHoldsTheWindow()
    {
        // cp draws the whole window, so the bitmap is as wide as the decor view.
        Bitmap screen = Capturas.cp();
        assertEquals(activity.getWindow().getDecorView().getWidth(), screen.getWidth());
        assertEquals(0xFF263238, screen.getPixel(4, 4));
    }

    @Test
    public void adsRunTheirCallbacksOverTheStandIns() throws Exception
    {
        assertFalse(AdMob.mr(null));
        assertTrue(AdMob.mr(activity.findViewById(co.evdara.email.password.security.hack.checker.R.id.adView)));
        AdMob.i(true, true);
        // The stub ads' isLoaded always returns false, so neither mp nor mv reports true.
        assertFalse(AdMob.mp());
        assertFalse(AdMob.mv());

        // The stubs never call their listeners, so the test pulls each listener out by reflection
        // and calls it directly.
        AtomicInteger closed = new AtomicInteger();
        AtomicInteger rewarded = new AtomicInteger();
        // Closing the interstitial runs rp once; rv runs only on onRewarded, not when the video
        // merely closes.
        AdMob.rp = closed::incrementAndGet;
        AdMob.rv = rewarded::incrementAndGet;
        ((AdListener) listener(AdMob.interstitialAd)).onAdClosed();
        RewardedVideoAdListener video = (RewardedVideoAdListener) listener(AdMob.rewardedVideoAd);
        video.onRewardedVideoAdClosed();
        assertEquals(0, rewarded.get());
        video.onRewarded(null);
        assertEquals(1, closed.get());
        assertEquals(1, rewarded.get());
    }

    static Object listener(Object ad) throws Exception
    {
        // InterstitialAd and the anonymous class that MobileAds returns both declare a
        // package-private field named listener, which this test's package can only read after
        // setAccessible.
        Field field = ad.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        return field.get(ad);
    }

    @Test
    public void handOffsShareOpenAndShowMessages()
    {
        // em splits the comma-separated addresses into EXTRA_EMAIL and wraps the send in a
        // chooser; a null body leaves EXTRA_TEXT out.
        Compartir.em("a@b.c,d@e.f", "Subject", null, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[] { "a@b.c", "d@e.f" }, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(sent.hasExtra(Intent.EXTRA_TEXT));

        Navegacion.ar("https://example.com");
        assertEquals(Uri.parse("https://example.com"), shadowOf(activity).getNextStartedActivity().getData());
        Navegacion.ar("");
        assertNull(shadowOf(activity).getNextStartedActivity());

        Mensajes.m("first");
        Mensajes.m("");
        Mensajes.m("second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }
}
