/*
 * Robolectric tests of MainActivity: what starting it sets up, the Check flow through the hidden
 * WebView page from typed address to shown verdict, the Buy button and Back. Each test starts a
 * fresh activity and keeps the shadow of its first WebView, the page that the check script drives.
 */
package co.evdara.email.password.security.hack.checker;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import co.evdara.AdMob;
import co.evdara.Aplicacion;
import co.evdara.Capturas;
import co.evdara.PaginasTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
    MainActivity activity;
    ShadowWebView page;

    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = shadowOf(activity.pageLoader.lp.get(0));
    }

    @Test
    public void startSetsUpTheHelpersTheActionBarAndTheHiddenPage()
    {
        // Start-up points Aplicacion.a at the activity, gives AdMob the banner unit id from the
        // string resources along with a test device id, and loads the site.
        assertSame(activity, Aplicacion.a);
        assertEquals(activity.getString(R.string.banner_ad_unit_id), AdMob.ir);
        assertTrue(AdMob.ldp.contains("AE3C948C0D5B3AE6EA4E9FBEE9D41AC3"));
        assertEquals("https://hacked-emails.com", page.getLastLoadedUrl());

        assertEquals(0xFF263238, Capturas.cp().getPixel(4, 4));
    }

    // Taps Check and plays the site's part: two loads and the result line that the script logs.
    // Returns the script chunk that fills the form.
    String check(String address, String result) throws InterruptedException
    {
        EditText email = activity.findViewById(R.id.Email);
        email.setText(address);
        // Focus and a shown keyboard give the Check button a keyboard to hide; the assertion after
        // the click checks that it is gone.
        shadowOf(activity).setCurrentFocus(email);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(email, 0);
        activity.findViewById(R.id.Revisar).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals("Checking…", ((TextView) activity.findViewById(R.id.Resultado)).getText().toString());
        assertEquals("https://hacked-emails.com", page.getLastLoadedUrl());

        WebView view = activity.pageLoader.lp.get(0);
        // The first finished load makes the script fill the form; that chunk arrives later, so the
        // test waits until it mentions the cf-email field.
        page.getWebViewClient().onPageFinished(view, "https://hacked-emails.com");
        PaginasTest.idleUntil(() -> page.getLastEvaluatedJavascript().contains("cf-email"));
        String filled = page.getLastEvaluatedJavascript();
        // The second load stands for the results page; the script answers with a console.log of a
        // line marked >>>, and the following call feeds such a line back as a console message for
        // the activity to read.
        page.getWebViewClient().onPageFinished(view, "https://hacked-emails.com/results");
        assertTrue(page.getLastEvaluatedJavascript().contains("console.log('>>>'"));
        page.getWebChromeClient().onConsoleMessage(new ConsoleMessage(">>>" + result, "", 1, ConsoleMessage.MessageLevel.LOG));
        return filled;
    }

    @Test
    public void checkShowsWhetherTheAddressWasFoundInABreach() throws InterruptedException
    {
        TextView result = activity.findViewById(R.id.Resultado);
        String filled = check("me@example.com", "Congratulations! Your email is not in any breach.");
        assertTrue(filled.contains("getElementById('cf-email').value = 'me@example.com';"));
        assertTrue(filled.contains("getElementsByTagName('form')[0].submit();"));
        // A result saying the address is in no breach becomes the good-news text.
        assertEquals("Good news! No breached accounts found.", result.getText().toString());

        filled = check("o'ne\\@example.com", "Oh no — pwned!");
        // Inside the single-quoted JavaScript string the apostrophe gains a backslash and the
        // backslash is doubled, so the address o'ne\@example.com is written as
        // 'o\'ne\\@example.com'.
        assertTrue(filled.contains(".value = 'o\\'ne\\\\@example.com';"));
        // The pwned result gives the compromised text instead.
        assertTrue(result.getText().toString().startsWith("Your email has been compromised"));
        assertFalse(AdMob.mp());
    }

    @Test
    public void buyOpensThePaidEditionsStorePage()
    {
        activity.findViewById(R.id.Comprar).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Buy opens the store page whose id is the app's package name followed by .pro.
        assertEquals("https://play.google.com/store/apps/details?id=co.evdara.email.password.security.hack.checker.pro", opened.getDataString());
    }

    @Test
    public void backFinishesTheActivity()
    {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
