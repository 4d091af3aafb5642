package com.bradaza.healthy;

import com.bradaza.healthy.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The start: the backend stand-in and the app under Robolectric (HealthyApplication, then the launcher
 * SplashActivity), used from standard input, one command a line:
 *   tap ID-NAME|TEXT|#N   type ID-NAME TEXT   swipe [back]   pull ID-NAME|TEXT DY   back   allow   deny
 *   gallery FILE   picture FILE   notification   screen   wait MS   png FILE   quit
 * After each step it prints new toasts and notifications, a permission question, the current activity and the shown
 * views, then the overlay windows.
 */
public class HostExample {

    public static void main(String[] args) {
        // Going through JUnitCore applies Session's runner and graphics mode; the exit status is 0
        // only if the session's test passed, which includes ending with quit or at end of input.
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(HealthyTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        @Test
        public void run() throws Exception {
            System.out.println("backend stand-in: " + HealthyTestRunner.SERVER.baseUrl());
            Driver driver = new Driver();
            driver.start(SplashActivity.class, null);
            // Gives the launcher 2.5 s to reach its first screen before the first print.
            driver.settle(2500);
            print(driver);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // The limit of 3 keeps everything after the second word in words[2], so 'type et_x
                // hello world' types 'hello world'; an empty line yields one empty word, which the
                // "" case matches.
                String[] words = line.trim().split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "quit":
                            return;
                        case "tap":
                            // Cuts after the 4-character 'tap ' prefix instead of using words[1],
                            // so a target with spaces survives: 'tap 立即 体验' taps '立即 体验'; a bare
                            // 'tap' makes substring throw, and the catch reports it.
                            driver.tap(line.trim().substring(4).trim());
                            break;
                        case "type":
                            driver.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "swipe":
                            // Any second word other than 'back' swipes forward (1).
                            driver.swipe(words.length > 1 && words[1].equals("back") ? -1 : 1);
                            break;
                        case "pull":
                            // The last space splits target from distance: 'pull 立即 体验 -300' gives
                            // target '立即 体验' and DY -300; with no space after the target,
                            // substring(0, -1) throws and the catch reports it.
                            String rest = line.trim().substring(4).trim();
                            driver.swipe(rest.substring(0, rest.lastIndexOf(' ')), Integer.parseInt(rest.substring(rest.lastIndexOf(' ') + 1)));
                            break;
                        case "back":
                            driver.back();
                            break;
                        case "allow":
                        case "deny":
                            driver.permit(words[0].equals("allow"));
                            break;
                        case "gallery":
                            driver.gallery(new File(words[1]).getAbsoluteFile());
                            break;
                        case "picture":
                            driver.givePicture(new File(words[1]).getAbsoluteFile());
                            break;
                        case "notification":
                            driver.tapNotification();
                            break;
                        case "wait":
                            driver.settle(Long.parseLong(words[1]));
                            break;
                        case "png":
                            driver.png(new File(words[1]));
                            System.out.println("saved " + words[1]);
                            break;
                        case "screen":
                        // An empty line, like screen, changes nothing but still falls through to
                        // the settle and reprint.
                        case "":
                            break;
                        default:
                            System.out.println("? tap ID|TEXT|#N, type ID TEXT, swipe [back], pull ID|TEXT DY, back, allow, deny, "
                                    + "gallery FILE, picture FILE, notification, screen, wait MS, png FILE, quit");
                            // Unknown commands skip the settle and reprint below, so only the
                            // usage line is printed.
                            continue;
                    }
                } catch (Exception e) {
                    // The exception is printed and the loop goes on, so one bad command does not
                    // end the session; the screen is still settled and reprinted after it.
                    System.out.println("! " + e);
                }
                driver.settle(700);
                print(driver);
            }
        }

        /**
         * Number of driver.outside() entries already printed; it only grows, so each entry appears
         * once across all print calls.
         */
        private static int outside;

        private static void print(Driver driver) {
            String toast = driver.toast();
            if (toast != null) {
                System.out.println("toast: " + toast);
            }
            // Prints only the entries added since the last call.
            while (outside < driver.outside().size()) {
                System.out.println("to another app: " + driver.outside().get(outside++));
            }
            for (String notification : driver.notifications()) {
                System.out.println("notification: " + notification);
            }
            if (driver.asking() != null) {
                System.out.println("asks for " + String.join(", ", driver.asking().requestedPermissions) + ": allow or deny");
            }
            System.out.print(driver.screen());
            System.out.flush();
        }
    }
}
