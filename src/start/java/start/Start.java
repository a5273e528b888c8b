package start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import standin.server.StandInServer;

/**
 * The start: runs the app under Robolectric, its host here. It starts the local stand-in server,
 * lets Robolectric make the Application from the manifest, launches the launcher activity, then
 * reads steps from the file that -Dsteps names (the ./start script saves standard input there) and
 * after each step prints the screen and saves a PNG screenshot under target/start/.
 * <pre>
 * tap KEY            tap the view with id name KEY, or else the view showing text KEY
 * type KEY TEXT      type TEXT into the text field KEY (id name or hint)
 * back               the back key
 * open URL           open a link (deep link or page) as the system would; a link no
 *                    activity takes goes to the shown web page as its script would send
 *                    it (a page's call to the app), and the reply the page gets is printed
 * wait MS            let the app's clock run MS milliseconds (delays, countdowns)
 * answer URI|cancel  answer the outside app the app is waiting for (picker, camera)
 * allow | deny       answer the system's permission question
 * screen             print the screen again
 * # ...              a comment
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws IOException {
        File out = new File(System.getProperty("start.out", "target/start"));
        StandInServer.start();
        Host host = new Host(out);
        host.launch();
        show(host, "launch");
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) return;
        try (BufferedReader in = new BufferedReader(new FileReader(steps))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                String[] w = line.split("\\s+", 3);
                boolean ok = true;
                switch (w[0]) {
                    case "tap":
                        ok = host.tap(line.substring(4).trim());
                        break;
                    case "type":
                        ok = w.length == 3 && host.type(w[1], w[2]);
                        break;
                    case "back":
                        host.back();
                        break;
                    case "open":
                        ok = host.open(w[1]);
                        break;
                    case "wait":
                        host.advance(Long.parseLong(w[1]));
                        break;
                    case "answer":
                        ok = "cancel".equals(w[1])
                                ? host.answerOutside(Activity.RESULT_CANCELED, null)
                                : host.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.parse(w[1])));
                        break;
                    case "allow":
                    case "deny":
                        ok = host.answerPermissions("allow".equals(w[0]));
                        break;
                    case "screen":
                        break;
                    default:
                        ok = false;
                }
                if (!ok) System.out.println("(step not done: nothing matches)");
                show(host, line);
            }
        }
    }

    private static void show(Host host, String step) {
        System.out.print(host.screen());
        File shot = host.screenshot(step);
        if (shot != null) System.out.println("screenshot: " + shot.getPath());
        System.out.println();
    }
}
