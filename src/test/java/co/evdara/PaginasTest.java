/*
 * Robolectric tests of Paginas, which runs text scripts of # commands and plain JavaScript chunks
 * on its list of WebViews lp, with ip marking the current one. The helpers play the browser's
 * part: lastScript reads what was last evaluated, loaded() reports the current page as finished so
 * that a script waiting on a load carries on, and idleUntil runs the main looper for delayed or
 * fetched work. Console errors reach output through rc.
 */
package co.evdara;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import co.evdara.email.password.security.hack.checker.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaginasTest
{
    MainActivity activity;
    LinearLayout form;
    Paginas pages;
    List<String> output = new ArrayList<>();

    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        form = new LinearLayout(activity);
        pages = new Paginas(form);
        pages.rc = output::add;
    }

    ShadowWebView page() { return shadowOf(pages.lp.get(pages.ip)); }

    String lastScript() { return page().getLastEvaluatedJavascript(); }

    void loaded()
    {
        page().getWebViewClient().onPageFinished(pages.lp.get(pages.ip), page().getLastLoadedUrl());
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about five seconds, then returns even if done is
     * still false, so callers assert afterwards.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scriptRunsCommandsAndJavaScriptChunksInOrder() throws InterruptedException
    {
        // #set stores who and %who% puts its value into #say, which becomes console.log; #open
        // loads the address and holds the rest of the script until that page finishes, so "after
        // load" runs only after loaded().
        pages.pg("#set who=World\n#say %who%\n#open https://example.com/1\n#say after load");
        assertEquals("console.log('World')", lastScript());
        assertEquals("https://example.com/1", page().getLastLoadedUrl());
        loaded();
        assertEquals("console.log('after load')", lastScript());

        pages.pg("#say it's\nvar a = 1;\nfail();\n#wait 0.2\n#say waited");
        // The two consecutive JavaScript lines are evaluated together as one chunk, each keeping
        // its newline, after the #say line has run alone.
        assertEquals("var a = 1;\nfail();\n", lastScript());
        page().getWebChromeClient().onConsoleMessage(new ConsoleMessage("boom", "", 2, ConsoleMessage.MessageLevel.ERROR));
        assertEquals("ERROR/pg1/ln3:\tboom\nfail();", output.get(0));
        loaded();
        // Even after the load, #wait 0.2 holds "#say waited" back until the delay has run out on
        // the main looper.
        assertFalse(lastScript().contains("waited"));
        idleUntil(() -> lastScript().contains("waited"));
        assertEquals("console.log('waited')", lastScript());

        pages.pg("#help");
        assertTrue(lastScript().contains("#send <msg>") && lastScript().contains("_host_.capture()"));
    }

    @Test
    public void pageCommandsActOnTheCurrentPage()
    {
        // The assertions pin the end state: three pages, index 1 current, the Firefox agent on
        // that page, its cache cleared and the reload script evaluated.
        pages.pg("#agent firefox\n#loop\n#new\n#repeat 1\n#new 1\n#close 3\n#switch 2\n#forget\n#reload\n#stop");
        assertEquals(3, pages.lp.size());
        assertEquals(1, pages.ip);
        assertTrue(pages.lp.get(1).getSettings().getUserAgentString().contains("Firefox"));
        assertTrue(page().wasClearCacheCalled());
        assertEquals("window.location.reload(true)", lastScript());

        pages.pg("#close all");
        // #close all leaves a single page, and that page no longer carries the Firefox agent.
        assertEquals(1, pages.lp.size());
        assertFalse(pages.lp.get(0).getSettings().getUserAgentString().contains("Firefox"));
    }

    @Test
    public void importedAndFetchedScriptsRunInTheirOwnOrder() throws Exception
    {
        File imported = new File(activity.getCacheDir(), "imported.txt");
        Archivos.g(imported.getPath(), "#set v=first\n#set v=second");
        File main = new File(activity.getCacheDir(), "main.txt");
        // #import runs the imported script to its end before the next line, so %v% reads the last
        // value set, second.
        Archivos.g(main.getPath(), "#import file:" + imported.getPath() + "\n#say %v%");

        // cg reads the script from its address first, so the test waits for the result.
        pages.cg("file:" + main.getPath());
        idleUntil(() -> "console.log('second')".equals(lastScript()));
        assertEquals("console.log('second')", lastScript());
    }

    @Test
    public void formStoresItsFieldsAndResumesTheScript()
    {
        pages.pv("user", "ann");
        // pv presets user, which fills that field; #form, #field and #ask build one row per field
        // plus a button at index 2, and hold the script until the button, not a page load, resumes
        // it.
        pages.pg("#form\n#field user\n#field pass\n#ask\n#say %user%:%pass%\n#say done");
        assertEquals(View.VISIBLE, form.getVisibility());
        EditText user = (EditText) ((LinearLayout) form.getChildAt(0)).getChildAt(1);
        EditText pass = (EditText) ((LinearLayout) form.getChildAt(1)).getChildAt(1);
        assertEquals("ann", user.getText().toString());
        user.setText("bob");
        loaded();
        assertFalse(lastScript().contains("done"));
        pass.setText("secret");

        ((Button) form.getChildAt(2)).performClick();
        // The click stores each field back as a variable, hides the form and runs the rest of the
        // script.
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("bob", pages.tv("user"));
        assertEquals("secret", pages.tv("pass"));
        assertEquals("console.log('done')", lastScript());
    }

    @Test
    public void hostFunctionsReachTheApp() throws InterruptedException
    {
        Paginas.JsBridge host = (Paginas.JsBridge) page().getJavascriptInterface("_host_");
        // say called off the main thread only queues its script, so nothing is evaluated until the
        // main looper runs.
        Thread bridge = new Thread(() -> host.say("from bridge"));
        bridge.start();
        bridge.join();
        assertNull(lastScript());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("console.log('from bridge')", lastScript());

        host.store("k", "v");
        assertEquals("v", host.recall("k"));
        host.say("a'b");
        // An apostrophe in the text is escaped for the single-quoted JavaScript string.
        assertEquals("console.log('a\\'b')", lastScript());
        host.help();
        assertTrue(lastScript().contains("#help"));
        host.show("Hi");
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        host.scroll("bottom");

        host.browse("https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(activity).getNextStartedActivity().getDataString());
        host.send("a@b.c|Subject|Body");
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Body", sent.getStringExtra(Intent.EXTRA_TEXT));

        assertFalse(host.exists("notes"));
        host.save("notes", "line");
        assertTrue(host.exists("notes"));
        // load returns the saved text with a newline after its last line.
        assertEquals("line\n", host.load("notes"));

        pages.lp.get(pages.ip).setMinimumWidth(20);
        pages.lp.get(pages.ip).setMinimumHeight(10);
        // capture returns the current page drawn as a PNG data URL.
        assertTrue(host.capture().startsWith("data:image/png;base64,iVBORw0KGgo"));
    }
}
