/*
 * Shows short toasts through one reused Toast, so a new message replaces the current one.
 */
package co.evdara;

import android.widget.Toast;

public class Mensajes
{
    static Toast toast;

    public static void m(String text)
    {
        if(text == null || text.isEmpty())
            return;

        if(toast == null) { toast = Toast.makeText(Aplicacion.a, "", Toast.LENGTH_SHORT); }
        toast.setText(text);
        toast.show();
    }
}
