/*
 * Hides the soft keyboard via the input method service for the view focused in Aplicacion.a.
 */
package co.evdara;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Teclado
{
    /**
     * Hides the soft keyboard of the focused view. With no focused view there is no keyboard to
     * hide.
     */
    public static void c()
    {
        View view = Aplicacion.a.getCurrentFocus();
        if (view == null)
            return;

        InputMethodManager manager = (InputMethodManager) Aplicacion.a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's window token tells the service which window's keyboard to close.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
