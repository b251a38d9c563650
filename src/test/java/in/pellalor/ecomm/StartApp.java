package in.pellalor.ecomm;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.com.futuregroup.ezone.android.R;
import in.pellalor.ecomm.MainModule.activities.MainActivity;
import in.pellalor.ecomm.MainModule.activities.SplashScreenActivity;

/**
 * Starts the program (README): the replacement shop server, then the manifest's launcher activity,
 * until the home screen is up; writes target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.server();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity home = AppRun.launchNext(MainActivity.class);
        AppRun.pumpUntil(() -> home.findViewById(R.id.home_view).getVisibility() == View.VISIBLE);
        AppRun.screenshot(home, "target/screen.png");
        System.out.println("Screenshot: target/screen.png");
        for (String text : AppRun.texts(home.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
