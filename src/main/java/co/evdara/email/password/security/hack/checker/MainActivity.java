/*
 * Builds a screen that checks a typed email address against hacked-emails.com and shows whether it
 * appears in a breach. onCreate configures the ad SDKs and layout, then wires two buttons. On
 * Revisar, the address is escaped into a short script that the shared Paginas instance runs
 * against the site, and a Paginas.AR callback reads the tagged console line and writes the verdict
 * into resultView. Comprar passes Aplicacion.rt() to Navegacion.ar.
 */
package co.evdara.email.password.security.hack.checker;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.evdara.AdMob;
import co.evdara.Aplicacion;
import co.evdara.Navegacion;
import co.evdara.Paginas;
import co.evdara.Teclado;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused by every click, so each click replaces its rc callback
     * before calling pg.
     */
    Paginas pageLoader;
    /**
     * Written both by the click handler, with a placeholder, and by the rc callback, with the
     * verdict.
     */
    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Aplicacion.i(this, true);
        AdMob.ldp.add("D6A44CAE8524EB45B8A07474BF89C87A");
        AdMob.ldp.add("AE3C948C0D5B3AE6EA4E9FBEE9D41AC3");
        AdMob.ir = getString(R.string.banner_ad_unit_id);
        AdMob.ip = getString(R.string.interstitial_ad_unit_id);
        AdMob.i(true, false);

        StartAppSDK.init(this, getString(R.string.startapp), true);

        setContentView(R.layout.activity_main);

        // Context.getDrawable(int) exists only from API 21, so older devices keep the default
        // action bar background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.dark_keyboard));
        }

        AdMob.mr(findViewById(R.id.adView));

        pageLoader = new Paginas(null);
        pageLoader.pg("#open https://hacked-emails.com");

        resultView = findViewById(R.id.Resultado);
        resultView.setText("");

        findViewById(R.id.Revisar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teclado.c();
                // Placeholder that stays until the callback sees a line tagged ">>>".
                resultView.setText("Checking…");

                String email = ((EditText) findViewById(R.id.Email)).getText().toString();
                // Escape the address so it stays inside the quoted JavaScript string
                String escaped = email.replace("\\", "\\\\")
                        .replace("'", "\\'")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r");

                // The script's console.log output arrives here; only the line tagged ">>>" carries the result
                pageLoader.rc = new Paginas.AR() {
                    @Override
                    public void a(String t) {
                        // The console.log call is the sixth line of the script passed to pg below,
                        // matching the ln6 in this prefix; untagged lines are ignored.
                        if (t.startsWith("LOG/pg1/ln6:\t>>>")) {
                            // Only text starting with "Congratulations!" counts as clean; any
                            // other tagged text, including an unexpected page message, shows the
                            // breach warning.
                            if (t.startsWith("LOG/pg1/ln6:\t>>>Congratulations!")) {
                                resultView.setText("Good news! No breached accounts found.");
                            } else {
                                resultView.setText("Your email has been compromised in a security" +
                                        " breach.\n\nWHAT HAPPENED? — Your login credentials have " +
                                        "been found in a list of compromised emails and passwords" +
                                        " published by a group of security researchers.\n\n" +
                                        "WHAT CAN I DO? — Change your password. It is very important" +
                                        " that your password be unique. Using the same password " +
                                        "on different web sites increases the risk of your account " +
                                        "being hacked again.");
                            }
                        }
                    }
                };

                // Fill in the site's form with the address, submit it and log the result text
                pageLoader.pg("#open https://hacked-emails.com\n" +
                                "#wait 1\n" +
                                "document.getElementById('cf-email').value = '" + escaped + "';\n" +
                                "document.getElementsByTagName('form')[0].submit();\n" +
                                "#wait\n" +
                                "console.log('>>>' + document.getElementsByClassName('dark-text')[0].innerText);"
                );

                // The StartApp callback is stored in AdMob.rp and, when AdMob.mp() returns false,
                // invoked at once, so a StartApp ad is shown in that case.
                AdMob.rp = new AdMob.A() {
                    @Override
                    public void a() {
                        StartAppAd.showAd(Aplicacion.a);
                    }
                };
                if(!AdMob.mp()){
                    AdMob.rp.a();
                }
            }
        });

        findViewById(R.id.Comprar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navegacion.ar(Aplicacion.rt());
            }
        });

    }
    @Override
    public void onBackPressed() {
        // StartApp is notified before super.onBackPressed() runs the default back handling.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
