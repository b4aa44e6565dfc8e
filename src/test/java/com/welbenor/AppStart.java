package com.welbenor;

import static com.welbenor.Screens.open;
import static com.welbenor.Screens.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welbenor.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host here: launches WelcomeActivity as the launcher does, prints the
 * screen it reaches and writes a PNG of it, then signs in with a seeded retailer as a user would
 * and does the same for the home screen. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Screens.start runs WelcomeActivity and returns the intent it fires. open builds that
        // screen, which must be LoginActivity here.
        LoginActivity login = open(Screens.start());
        show(login, "1-start");
        // signIn starts the app again, so the home screenshot comes from a fresh start through the
        // login screen.
        show(Screens.signIn(Screens.RETAILER, Screens.RETAILER_PASSWORD), "2-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        Screens.waitUntil(() -> true);
        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a view that is not yet laid out still gets a 1 × 1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens on
        // first use.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
