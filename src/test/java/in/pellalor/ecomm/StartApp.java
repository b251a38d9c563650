package in.pellalor.ecomm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.pellalor.ecomm.MainModule.activities.MainActivity;

/**
 * Starts the program (README): the replacement shop server, then the manifest's launcher activity,
 * until the home screen is up; writes target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Its only checks are that each step completes without throwing.
     */
    @Test
    public void start() throws Exception {
        AppRun.server();
        MainActivity home = AppRun.home();
        // The class's NATIVE graphics mode lets the screenshot hold real drawn pixels.
        AppRun.screenshot(home, "target/screen.png");
        System.out.println("Screenshot: target/screen.png");
        for (String text : AppRun.texts(home.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
