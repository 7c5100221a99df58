package com.albeza.albeza_v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.albeza.albeza_v2.activity.LoginActivity;
import com.albeza.albeza_v2.activity.SplashActivity;
import com.albeza.albeza_v2.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;

/**
 * The start command (README: build/start.sh). Runs the app in Robolectric, its host, from
 * SplashActivity, as a device would, then carries out the user steps given in -Dsteps, printing
 * the screen shown after each. The app's storage (preferences, databases) is kept between runs in
 * -Dapp.state, so a second run finds what the first one stored. When the app restarts itself
 * (System.exit), this run ends and build/start.sh starts the next with the remaining steps.
 *
 * Steps, separated by ';': "tap X" (a view by its id name or its text), "type ID TEXT",
 * "back", "wait SECONDS", "open CLASS [KEY=VALUE ...]" (an activity by its class name, as an explicit
 * intent with those string extras),
 * "draw ID CELLS" (a gesture on a 3 x 3 dot grid, cells 0 to 8 row by row, e.g. "draw lockPatternView 01258"),
 * "swipe ID DX DY" (a finger drawn slowly across the view by DX, DY dp: a wheel turns, a list scrolls),
 * "pick PATH" (the gallery the app asked for a picture answers with the picture file at PATH),
 * "enter ID" (the keyboard's action key, e.g. search, pressed in the input ID),
 * "away SECONDS" (the user leaves the app for that long, then comes back to it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.Device.class)
public class AppStart {

    /** The manifest's Application, with the device's storage put back before it starts. */
    public static class Device extends MyApplication {
        @Override
        public void onCreate() {
            copy(state("data"), getDataDir());
            super.onCreate();
        }
    }

    private final Host host = new Host();

    @Test
    public void run() throws Exception {
        String[] steps = System.getProperty("steps", "").split(";");
        File progress = state("progress");
        int done = progress.exists() ? Integer.parseInt(read(progress)) : 0;
        boolean stepRunning = false;
        state("restart").delete();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Host.Exit();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            host.start(SplashActivity.class);
            show("start");
            host.waitFor(2.5);
            show("after the splash");
            for (; done < steps.length; done++) {
                String step = steps[done].trim();
                if (step.isEmpty()) {
                    continue;
                }
                pointAtServerIfNeeded();
                stepRunning = true;
                run(step);
                stepRunning = false;
                show(step);
                save(done + 1);
            }
        } catch (Host.Exit exit) {
            System.out.println("(the app ends its process: it starts again)");
            save(stepRunning ? done + 1 : done); // the step that ended it is done; the command's own switch repeats none
            Files.write(state("restart").toPath(), new byte[0]);
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void run(String step) {
        String[] p = step.split("\\s+", 3);
        switch (p[0]) {
            case "tap":
                host.tap(step.substring(4).trim());
                break;
            case "type":
                host.type(p[1], p.length > 2 ? p[2] : "");
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.waitFor(Double.parseDouble(p[1]));
                break;
            case "away":
                host.away(Double.parseDouble(p[1]));
                break;
            case "pick":
                host.pick(step.substring(5).trim());
                break;
            case "swipe":
                host.swipe(p[1], Float.parseFloat(p[2].split("\\s+")[0]), Float.parseFloat(p[2].split("\\s+")[1]));
                break;
            case "draw":
                host.draw(p[1], p[2]);
                break;
            case "enter":
                android.widget.TextView input = (android.widget.TextView) host.find(p[1]);
                input.onEditorAction(input.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                host.settle();
                break;
            case "open":
                try {
                    android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                            Class.forName(p[1]).asSubclass(android.app.Activity.class));
                    for (String extra : p.length > 2 ? p[2].split("\\s+") : new String[0]) {
                        intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                    }
                    host.start(intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(step, e);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /**
     * Points the app at the stub server (-Dserver host:port) as a user would: on the login screen,
     * the password #*apptype*# opens the server switch, where the address is entered; the app then
     * restarts.
     */
    private void pointAtServerIfNeeded() {
        String server = System.getProperty("server");
        if (server == null || !(host.current() instanceof LoginActivity)) {
            return;
        }
        String[] hp = server.split(":");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        if (prefs.getInt("change_key", 0) == 3 && hp[0].equals(prefs.getString("test_url", ""))
                && hp[1].equals(prefs.getString("test_port", ""))) {
            return;
        }
        System.out.println("(pointing the app at the stub server " + server + ")");
        for (String step : new String[]{"type et_login_password #*apptype*#", "tap btn_login_confirm",
                "type et_address " + hp[0], "type et_port " + hp[1], "tap btn_OK"}) {
            run(step);
            show(step);
        }
        host.tap("确定");
    }

    private void show(String after) {
        System.out.println("-- after: " + after);
        System.out.print(host.describe());
    }

    private void save(int stepsDone) throws Exception {
        try {
            Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        } catch (ReflectiveOperationException ignored) {
            // older platforms write at once
        }
        copy(RuntimeEnvironment.getApplication().getDataDir(), state("data"));
        Files.write(state("progress").toPath(), String.valueOf(stepsDone).getBytes(StandardCharsets.UTF_8));
    }

    static File state(String name) {
        File dir = new File(System.getProperty("app.state", "target/app-state"));
        dir.mkdirs();
        return new File(dir, name);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Copies the preferences and databases folders. */
    static void copy(File from, File to) {
        for (String sub : new String[]{"shared_prefs", "databases"}) {
            File[] files = new File(from, sub).listFiles();
            if (files == null) {
                continue;
            }
            new File(to, sub).mkdirs();
            for (File f : files) {
                try {
                    Files.copy(f.toPath(), new File(new File(to, sub), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
