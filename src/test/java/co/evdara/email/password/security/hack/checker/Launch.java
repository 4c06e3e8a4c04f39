/*
 * Runs MainActivity once for inspection rather than assertion: print walks the window's views
 * depth first, and the shadow of the first WebView reports the address the hidden page was asked
 * to load.
 */
package co.evdara.email.password.security.hack.checker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.evdara.Archivos;
import co.evdara.Capturas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: MainActivity launched under Robolectric. It prints the texts on
 * the screen and writes a picture of the window to target/MainActivity.png.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
    @Test
    public void start()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView());
        System.out.println("Hidden page: " + shadowOf(activity.pageLoader.lp.get(0)).getLastLoadedUrl());
        // The relative path resolves against the working directory, the project folder when
        // started with the mvn command above.
        Archivos.gi("target/MainActivity.png", Capturas.cp());
        System.out.println("Window drawn to target/MainActivity.png");
    }

    static void print(View view)
    {
        // TextView also covers its Button and EditText subclasses.
        if (view instanceof TextView)
            System.out.println(view.getClass().getSimpleName() + ": \"" + ((TextView) view).getText() + "\"");
        else if (view.getClass().getSimpleName().equals("AdView"))
            System.out.println("AdView (banner)");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
