/*
 * Runs a line-based script that mixes JavaScript with #-prefixed commands against a set of WebView
 * pages. pg resets the interpreter state and calls runScript. runScript walks lines from
 * lineIndex: it sends each run of plain lines to the current page as one JavaScript chunk and
 * carries out commands directly. Commands that load a page, import, wait or show the form advance
 * lineIndex and leave the loop. onPageFinished, the import callback, the wait thread or the form
 * button later call runScript again to resume, and the waiting flag stops page loads from resuming
 * too early. Pages live in lp with ip as the current index, console output flows through
 * emitOutput to rc, and JsBridge exposes variables, files and capture to page scripts as _host_.
 */
package co.evdara;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Paginas
{
	/**
	 * Callback run after the page list changes, from both ap and qp.
	 */
	public interface AA
	{
		void a();
	}

	/**
	 * Listener for page additions and closes; may stay null.
	 */
	public AA ap;
	/**
	 * Form container; kept hidden until mf shows it, emptied by cf.
	 */
	public LinearLayout f;

	/**
	 * Pages in display order; ip is the index of the current page, which every page operation
	 * targets.
	 */
	public ArrayList<WebView> lp = new ArrayList<>();
	public int ip;

	/**
	 * lineIndex is the next line to run; lineStart is the first line of the last JavaScript chunk
	 * and maps console line numbers back to the script; loopStart and loopCount track the single
	 * active #loop.
	 */
	ArrayList<String> lines = new ArrayList<>();
	int lineIndex;
	int lineStart;
	int loopStart;
	int loopCount;
	/**
	 * True while a #wait timer or the form is pending, so onPageFinished does not resume the
	 * script meanwhile.
	 */
	boolean waiting;

	/**
	 * Shared by #set, form fields, %name% arguments and the bridge; access goes through the
	 * synchronized pv and tv.
	 */
	HashMap<String,String> variables = new HashMap<>();

	/**
	 * Parallel lists: on submit, the i-th name is stored from the i-th input.
	 */
	ArrayList<String> formFieldNames = new ArrayList<>();
	ArrayList<View> formFieldViews = new ArrayList<>();

	/**
	 * Uses the given layout as the form container, or builds a white, vertical, centered one when
	 * null; either way it starts hidden and one page is created as current.
	 */
	public Paginas(LinearLayout layout)
	{
		f = layout;
		if(f == null)
		{
			f = new LinearLayout(Aplicacion.a);
			f.setBackgroundColor(Color.WHITE);
			f.setOrientation(LinearLayout.VERTICAL);
			f.setPadding(10, 10, 10, 10);
			f.setGravity(Gravity.CENTER);
		}
		f.setVisibility(View.GONE);

		ap(-1);
	}

	/**
	 * Creates a page and makes it current: a negative addIndex appends it, any other value inserts
	 * it there, and an index past the list size makes ArrayList.add throw.
	 */
	public void ap(int addIndex)
	{
		final WebView webView = new WebView(Aplicacion.a);
		if(addIndex < 0)
		{
			lp.add(webView);
		} else
		{
			lp.add(addIndex, webView);
		}
		// ip is looked up after insertion, so inserting at 0 makes index 0 current and shifts the
		// other pages up by one.
		ip = lp.indexOf(webView);

		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JsBridge through the global name _host_, which needs JavaScript
		// enabled above.
		webView.addJavascriptInterface(new JsBridge(this), "_host_");

		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm)
			{
				int page = lp.indexOf(webView)+1;
				int line = lineStart+cm.lineNumber();
				String source = cm.sourceId();
				if(source == null)
				{
					source = "";
				}

				// Only an error with no source, that is code run through ejs, whose line falls
				// inside the script gets the offending script line appended.
				emitOutput(cm.messageLevel().toString()
					+ "/pg" + page
					+ "/ln" + line
					+ ":\t" + (source.isEmpty() ? "" : source+"\t")
					+ cm.message()
					+ ((cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR && source.isEmpty() && line > 0 && line <= lines.size()) ? "\n"+lines.get(line-1) : ""));
				return super.onConsoleMessage(cm);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				// Alerts are also echoed to the page console; default alert handling still
				// follows.
				ec("ALERT: "+message);
				return super.onJsAlert(view, url, message, result);
			}
		});

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// Every finished load is logged, then the script resumes unless a timer or the
				// form is pending; this is how #open, #reopen and #reload continue.
				ec("URL: "+url);
				if(!waiting)
				{
					runScript();
				}
			}
		});

		// The listener runs only after the page is fully set up.
		if(ap != null)
		{
			ap.a();
		}
	}

	// Below -10 closes all pages, any other negative index closes the current page
	public void qp(int removeIndex)
	{
		if(removeIndex < -10)
		{
			for(int i = 0; i < lp.size(); i++)
			{
				lp.get(i).destroy();
			}
			lp.clear();
		} else if(removeIndex < 0)
		{
			lp.remove(ip).destroy();
		} else if(removeIndex < lp.size())
		{
			lp.remove(removeIndex).destroy();
		}
		// A fresh page replaces the last one closed, and ip is pulled back when it points past the
		// end; closing the last of three pages while it is current moves ip from 2 to 1.
		if(lp.size() <= 0)
		{
			ap(-1);
		}
		if(ip >= lp.size())
		{
			ip = ip-1;
		}

		if(ap != null)
		{
			ap.a();
		}
	}

	/**
	 * Sets the current page's user agent: a short browser name, matched case-insensitively,
	 * becomes a preset string, "default" or null becomes an empty string, which WebView treats as
	 * its default, and any other text is used unchanged.
	 */
	public void pa(String ua)
	{
		if(ua == null)
		{
			ua = "";
		}
		String key = ua.toLowerCase();
		if(key.equals("default"))
		{
			ua = "";
		} else if(key.equals("internet explorer"))
		{
			ua = "Mozilla/5.0 (MSIE 10.0; Windows NT 6.1; Trident/5.0)";
		} else if(key.equals("firefox"))
		{
			ua = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:33.0) Gecko/20120101 Firefox/33.0";
		} else if(key.equals("chrome"))
		{
			ua = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36";
		} else if(key.equals("opera"))
		{
			ua = "Opera/9.80 (Windows NT 6.0) Presto/2.12.388 Version/12.14";
		} else if(key.equals("safari"))
		{
			ua = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_3) AppleWebKit/537.75.14 (KHTML, like Gecko) Version/7.0.3 Safari/7046A194A";
		} else if(key.equals("android"))
		{
			ua = "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36";
		} else if(key.equals("iphone"))
		{
			ua = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25";
		} else if(key.equals("ipad"))
		{
			ua = "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25";
		} else if(key.equals("windows phone"))
		{
			ua = "Mozilla/5.0 (compatible; MSIE 10.0; Windows Phone 8.0; Trident/6.0; IEMobile/10.0; ARM; Touch; NOKIA; Lumia 920)";
		}

		lp.get(ip).getSettings().setUserAgentString(ua);
	}
	/**
	 * Clears cache and history of the current page only, but the cookie removal reaches every
	 * page, since CookieManager is shared.
	 */
	@SuppressWarnings("deprecation")
	public void o()
	{
		WebView p = lp.get(ip);
		p.clearCache(true);
		p.clearHistory();

		// From API 22 cookies are removed and flushed directly; older versions go through
		// CookieSyncManager to write the removal to storage.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else
		{
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(p.getContext());
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	/**
	 * Loads url in the current page; null or empty is ignored.
	 */
	public void c(String url)
	{
		if(url == null || url.isEmpty())
		{
			return;
		}

		lp.get(ip).loadUrl(url);
	}
	/**
	 * Moves through the current page's history; negative steps go back, e.g. -1 is one page back.
	 */
	public void ch(int steps)
	{
		lp.get(ip).goBackOrForward(steps);
	}
	/**
	 * Reloads from inside the page, and the finished load resumes the script like any other.
	 */
	public void cn()
	{
		ejs("window.location.reload(true)");
	}
	/**
	 * Runs js in the current page with evaluateJavascript from API 19, or as a javascript: URL on
	 * older versions.
	 */
	public void ejs(String js)
	{
		if(js == null || js.isEmpty())
		{
			return;
		}

		WebView p = lp.get(ip);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			p.evaluateJavascript(js, null);
		} else
		{
			p.loadUrl("javascript:"+js);
		}
	}

	public interface AR
	{
		void a(String text);
	}

	/**
	 * Fetches script text through Archivos and runs it with pg once it arrives.
	 */
	public void cg(String url)
	{
		Archivos.cr(url, new Archivos.AR()
		{
			@Override
			public void a(String text)
			{
				pg(text);
			}
		});
	}
	/**
	 * Replaces the whole script and restarts at the first line with loop, wait and chunk state
	 * reset.
	 */
	public void pg(String text)
	{
		if(text == null)
		{
			text = "";
		}

		lines.clear();
		lineIndex = 0;
		lineStart = lineIndex;
		loopStart = lineIndex;
		loopCount = 1;
		waiting = false;

		// split drops trailing empty lines; empty lines in between are kept and skipped by
		// runScript.
		String[] splitLines = text.split("\n");
		for(int i = 0; i < splitLines.length; i++)
		{
			lines.add(splitLines[i]);
		}

		runScript();
	}
	/**
	 * Splices the fetched lines in at lineIndex, which #import has already advanced past itself,
	 * so the imported lines run next, followed by the rest of the script.
	 */
	void importScript(String url)
	{
		Archivos.cr(url, new Archivos.AR()
		{
			@Override
			public void a(String text)
			{
				String[] splitLines = text.split("\n");
				for(int i = 0; i < splitLines.length; i++)
				{
					lines.add(lineIndex+i, splitLines[i]);
				}
				runScript();
			}
		});
	}
	// Runs script lines until a command that waits for a page, a timer or the form
	void runScript()
	{
		if(lines == null)
		{
			return;
		}

		// Each pass consumes one line or one chunk, and the shared lineIndex++ at the end moves
		// past it; branches that break must advance lineIndex themselves first.
		while(lineIndex < lines.size())
		{
			String line = lines.get(lineIndex).trim();
			if(line.isEmpty())
			{
				lineIndex++;
				continue;
			}

			if(line.startsWith("#"))
			{
				// Commands match by prefix, so any word starting with a command name runs it, and
				// extractArgument takes the text after the name plus one separator character.
				line = line.substring(1, line.length()).trim();
				if(line.startsWith("help"))
				{
					eac();
				} else if(line.startsWith("set"))
				{
					String value = extractArgument(line, "set");
					// Splits at the first '=', so values may contain '=': '#set a = x=1' stores a
					// as 'x=1'; text without '=' does nothing.
					int pos = value.indexOf('=');
					if(pos >= 0)
					{
						String key = value.substring(0, pos).trim();
						value = value.substring(pos+1).trim();
						pv(key, value);
					}
				} else if(line.startsWith("say"))
				{
					String text = extractArgument(line, "say");
					ec(text);
				} else if(line.startsWith("show"))
				{
					String text = extractArgument(line, "show");
					mm(text);
				} else if(line.startsWith("import"))
				{
					String url = extractArgument(line, "import");
					importScript(url);
					lineIndex++;
					// Leaves the loop; the import callback resumes once the lines are spliced in.
					break;
				} else if(line.startsWith("open"))
				{
					String url = extractArgument(line, "open");
					c(url);
					lineIndex++;
					break;
				} else if(line.startsWith("reopen"))
				{
					String value = extractArgument(line, "reopen");
					int steps = Textos.ci(value, 0);
					ch(steps);
					lineIndex++;
					break;
				} else if(line.startsWith("reload"))
				{
					cn();
					lineIndex++;
					break;
				} else if(line.startsWith("new"))
				{
					String value = extractArgument(line, "new");
					// '#new n' inserts before page n, counted from 1; no number or 0 gives -1,
					// which appends.
					int index = Textos.ci(value, 0)-1;
					ap(index);
				} else if(line.startsWith("switch"))
				{
					String value = extractArgument(line, "switch");
					// An out-of-range number leaves the current page unchanged.
					int index = Textos.ci(value, 1)-1;
					if(index >= 0 && index < lp.size())
					{
						ip = index;
					}
				} else if(line.startsWith("close"))
				{
					String value = extractArgument(line, "close");
					int index = 0;
					if(value.equals("all"))
					{
						// -11 is below -10, which qp treats as closing all; with no number, ci
						// gives 0 and the index -1 closes the current page.
						index = -11;
					} else
					{
						index = Textos.ci(value, 0)-1;
					}
					qp(index);
				} else if(line.startsWith("agent"))
				{
					String ua = extractArgument(line, "agent");
					pa(ua);
				} else if(line.startsWith("forget"))
				{
					o();
				} else if(line.startsWith("scroll"))
				{
					String dir = extractArgument(line, "scroll");
					dp(dir);
				} else if(line.startsWith("loop"))
				{
					loopStart = lineIndex;
					loopCount = 1;
				} else if(line.startsWith("repeat"))
				{
					String value = extractArgument(line, "repeat");
					int times = Textos.ci(value, 1);
					if(loopCount <= times)
					{
						lineIndex = loopStart;
						loopCount++;
					}
				} else if(line.startsWith("wait"))
				{
					// A positive time starts the timer and blocks load resumes; zero or no number
					// just breaks, leaving the next finished page load to resume the script.
					String value = extractArgument(line, "wait");
					float secs = Textos.cf(value, 0f);
					if(secs > 0f)
					{
						waitSeconds(secs);
					}
					lineIndex++;
					break;
				} else if(line.startsWith("stop"))
				{
					// Only breaks out; waiting stays false, so a later finished page load still
					// resumes at the next line.
					lineIndex++;
					break;
				} else if(line.startsWith("form"))
				{
					cf();
				} else if(line.startsWith("field"))
				{
					String name = extractArgument(line, "field");
					acf(name);
				} else if(line.startsWith("ask"))
				{
					mf();
					// mf has set waiting, and the form button resumes the script.
					lineIndex++;
					break;
				} else if(line.startsWith("browse"))
				{
					String url = extractArgument(line, "browse");
					an(url);
				} else if(line.startsWith("send"))
				{
					String message = extractArgument(line, "send");
					em(message);
				}
			} else
			{
				// Console lines of this chunk arrive after the commands that follow it have run
				lineStart = lineIndex;
				StringBuilder buffer = new StringBuilder();
				// Collects plain lines, empty ones included, up to the next command; stepping back
				// one line there lets the shared increment land on that command.
				while(lineIndex < lines.size())
				{
					line = lines.get(lineIndex).trim();
					if(line.startsWith("#"))
					{
						lineIndex--;
						break;
					}
					buffer.append(line);
					buffer.append('\n');
					lineIndex++;
				}
				// The chunk runs asynchronously, so the loop moves on to the next command at once.
				ejs(buffer.toString());
			}
			lineIndex++;
		}
	}

	// An argument written as %name% is replaced by the stored variable
	String extractArgument(String line, String cmd)
	{
		String arg = "";
		// Takes the text after the command name and one separator, e.g. 'say hi' gives 'hi'; a
		// line no longer than that gives an empty string. A whole argument written as %name% is
		// replaced, and an unknown variable yields an empty string.
		if(line != null && cmd != null && line.length() > cmd.length()+1)
		{
			arg = line.substring(cmd.length()+1, line.length()).trim();
			if(arg.length() >= 3 && arg.startsWith("%") && arg.endsWith("%"))
			{
				String varName = arg.substring(1, arg.length()-1);
				arg = tv(varName);
				if(arg == null)
				{
					arg = "";
				}
			}
		}

		return arg;
	}
	/**
	 * Console output is dropped when no rc is set.
	 */
	void emitOutput(String text)
	{
		if(text == null)
		{
			text = "";
		}
		if(rc != null)
		{
			rc.a(text);
		}
	}
	/**
	 * Receives the formatted console output of every page.
	 */
	public AR rc;

	/**
	 * Sleeps on a background thread, then clears waiting and resumes on the UI thread; 1.5 seconds
	 * sleeps 1500 ms.
	 */
	void waitSeconds(final float seconds)
	{
		if(seconds < 0f)
		{
			return;
		}
		waiting = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep((long)(seconds*1000f));
					Aplicacion.a.runOnUiThread(new Runnable()
					{
						public void run()
						{
							waiting = false;
							runScript();
						}
					});
				} catch(InterruptedException ex)
				{
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Synchronized because bridge calls arrive on a WebView background thread while the script
	 * runs on the UI thread; a null or empty key is ignored and a null value is stored as empty.
	 */
	public synchronized void pv(String key, String value)
	{
		if(key == null || key.isEmpty())
		{
			return;
		}
		if(value == null)
		{
			value = "";
		}
		variables.put(key, value);
	}
	/**
	 * Never returns null: a missing, null or empty key gives an empty string.
	 */
	public synchronized String tv(String key)
	{
		if(key == null || key.isEmpty())
		{
			return "";
		}
		String value = variables.get(key);
		if(value == null)
		{
			value = "";
		}
		return value;
	}

	/**
	 * Writes the command and bridge reference to the current page's console, from where it reaches
	 * rc.
	 */
	public void eac()
	{
		String text = "";
		text += "Program in JavaScript, control with commands:\n";
		text += "#help           Show help in console\n";
		text += "#set <var=text> Assigns text to variable\n";
		text += "#say <text>     Write to console\n";
		text += "#show <text>    Show text in screen\n";
		text += "#import <url>   Import JS file with commands\n";
		text += "#open <url>     Open page from URL\n";
		text += "#reopen <steps> Reopen page in history (…-1/1…)\n";
		text += "#reload         Reload current page\n";
		text += "#new [page]     Insert or add a new page (1…/)\n";
		text += "#switch <page>  Switch to page (1…)\n";
		text += "#close [page]   Close page, all or current (1…/all/)\n";
		text += "#agent [str]    Emulate browser or default (user-agent string/default), short strings: internet explorer/firefox/chrome/opera/safari/iphone/ipad/android/windows phone\n";
		text += "#forget         Wipe history and cache\n";
		text += "#scroll [dir]   Scroll page (down/up/bottom/top/)\n";
		text += "#loop           Begin a loop\n";
		text += "#repeat [steps] Repeat loop (1…/)\n";
		text += "#wait [secs]    Wait for seconds or load (0.0…/)\n";
		text += "#stop           Stop execution\n";
		text += "#form           Begin a form window\n";
		text += "#field <var>    Add field to form for variable\n";
		text += "#ask            Show form window\n";
		text += "#browse <url>   Open page in browser\n";
		text += "#send <msg>     Send message (emails|subject|body)\n";
		text += "Pass stored variable as arguments: #command %variable%\n";
		text += "Commands run at higher level and split JS code execution, page loading resets context.\n";
		text += "Call host functions in JS:\n";
		text += "_host_.help()\n";
		text += "_host_.say(text)\n";
		text += "_host_.show(text)\n";
		text += "_host_.store(variable, text)\n";
		text += "_host_.recall(variable)\n";
		text += "_host_.scroll(direction)\n";
		text += "_host_.browse(url)\n";
		text += "_host_.send(message)\n";
		text += "_host_.exists(fileName)\n";
		text += "_host_.save(fileName, text)\n";
		text += "_host_.load(fileName)\n";
		text += "_host_.capture()";

		ec(text);
	}
	// Writes the text to the page console as a JS string literal
	public void ec(String text)
	{
		if(text == null || text.isEmpty())
		{
			return;
		}

		// Backslashes are escaped first so the later escapes are not doubled; quotes and line
		// breaks would otherwise end or split the single-quoted literal.
		text = text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		ejs("console.log('"+text+"')");
	}
	public void mm(String text)
	{
		Mensajes.m(text);
	}
	/**
	 * bottom and top jump to the page end; null or empty scrolls down one page, and an unknown
	 * direction does nothing.
	 */
	public void dp(String dir)
	{
		WebView p = lp.get(ip);
		if(dir != null && dir.length() > 0)
		{
			if(dir.startsWith("down"))
			{
				p.pageDown(false);
			} else if(dir.startsWith("up"))
			{
				p.pageUp(false);
			} else if(dir.startsWith("bottom"))
			{
				p.pageDown(true);
			} else if(dir.startsWith("top"))
			{
				p.pageUp(true);
			}
		} else
		{
			p.pageDown(false);
		}
	}

	/**
	 * Drops earlier fields and every view, including a previous submit button.
	 */
	public void cf()
	{
		if(f != null)
		{
			formFieldNames.clear();
			formFieldViews.clear();
			f.removeAllViews();
		}
	}
	/**
	 * Adds a labelled input prefilled with the variable's current value and records the pair for
	 * submission.
	 */
	public void acf(String name)
	{
		if(f == null || name == null || name.isEmpty())
		{
			return;
		}

		LinearLayout panel = new LinearLayout(Aplicacion.a);

		TextView label = new TextView(Aplicacion.a);
		label.setText(name+": ");
		panel.addView(label);

		EditText input = new EditText(Aplicacion.a);
		String value = tv(name);
		if(value != null)
		{
			input.setText(value);
		}
		panel.addView(input);

		f.addView(panel);

		formFieldNames.add(name);
		formFieldViews.add(input);
	}
	/**
	 * Appends the submit button, pauses the script and shows the form. On click the form hides,
	 * each field is stored under its name, and the script resumes at the line after #ask.
	 */
	public void mf()
	{
		if(f == null)
		{
			return;
		}

		Button button = new Button(Aplicacion.a);
		button.setText("➤");
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				f.setVisibility(View.GONE);
				waiting = false;
				for(int i = 0; i < formFieldNames.size(); i++)
				{
					String name = formFieldNames.get(i);
					EditText input = (EditText)formFieldViews.get(i);
					String value = input.getText().toString();
					pv(name, value);
				}
				runScript();
			}
		});
		f.addView(button);

		waiting = true;
		f.setVisibility(View.VISIBLE);
	}
	public void an(String url)
	{
		Navegacion.ar(url);
	}
	// Message format: emails|subject|body
	public void em(String message)
	{
		if(message == null || message.isEmpty())
		{
			return;
		}

		// The limit of three lets the body keep '|': 'to|Hi|x|y' gives subject 'Hi' and body
		// 'x|y'; missing parts become empty.
		String[] parts = message.split("\\|", 3);
		String subject = parts.length > 1 ? parts[1] : "";
		String body = parts.length > 2 ? parts[2] : "";
	 	Compartir.em(parts[0], subject, body, null);
	}

	/**
	 * Called from page scripts as _host_ methods on a WebView background thread; methods that
	 * touch views hop to the UI thread, the others run on the calling thread.
	 */
	class JsBridge
	{
		Paginas owner;
		public JsBridge(Paginas o)
		{
			owner = o;
		}
		@JavascriptInterface
		public void help()
		{
			if(owner != null)
			{
				Aplicacion.a.runOnUiThread(new Runnable()
				{
					public void run()
					{
						owner.eac();
					}
				});
			}
		}
		@JavascriptInterface
		public void say(final String text)
		{
			if(owner != null)
			{
				Aplicacion.a.runOnUiThread(new Runnable()
				{
					public void run()
					{
						owner.ec(text);
					}
				});
			}
		}
		@JavascriptInterface
		public void show(String text)
		{
			if(owner != null)
			{
				owner.mm(text);
			}
		}
		@JavascriptInterface
		public void store(String key, String text)
		{
			if(owner != null)
			{
				owner.pv(key, text);
			}
		}
		@JavascriptInterface
		public String recall(String key)
		{
			String text = "";
			if(owner != null)
			{
				text = owner.tv(key);
			}
			return text;
		}
		@JavascriptInterface
		public void scroll(final String dir)
		{
			if(owner != null)
			{
				Aplicacion.a.runOnUiThread(new Runnable()
				{
					public void run()
					{
						owner.dp(dir);
					}
				});
			}
		}
		@JavascriptInterface
		public void browse(String url)
		{
			if(owner != null)
			{
				owner.an(url);
			}
		}
		@JavascriptInterface
		public void send(String message)
		{
			if(owner != null)
			{
				owner.em(message);
			}
		}
		@JavascriptInterface
		public boolean exists(String fileName)
		{
			// Textos.na strips the name to letters, digits, spaces, underscores and hyphens before
			// it is placed under Aplicacion.r(true), so no '/' or '.' reaches the path.
			String path = Aplicacion.r(true)+"/"+Textos.na(fileName);
			return Archivos.e(path);
		}
		@JavascriptInterface
		public void save(String fileName, String text)
		{
			String path = Aplicacion.r(true)+"/"+Textos.na(fileName);
			Archivos.g(path, text);
		}
		@JavascriptInterface
		public String load(String fileName)
		{
			String path = Aplicacion.r(true)+"/"+Textos.na(fileName);
			return Archivos.c(path);
		}
		@JavascriptInterface
		public String capture()
		{
			// Returns the current page as a PNG data URL, or an empty string when no bitmap comes
			// back; PNG ignores the quality argument.
			String image = "";
			WebView p = lp.get(ip);
			Bitmap bitmap = Capturas.cwv(p);
			if(bitmap != null)
			{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
				image = "data:image/png;base64,"+Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
			}
			return image;
		}
	}
}
