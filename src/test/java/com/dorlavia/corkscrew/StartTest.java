/*
 * Follows the free launcher from its loading overlay to the game screen. The launcher shows a
 * LoadingOverlay as soon as it is created; once started, resumed and idled, it starts the free
 * MainActivity and finishes. The test builds that game from the intent it received, checks that
 * the bottle view is ready, and prints the resulting view tree.
 */
package com.dorlavia.corkscrew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorlavia.corkscrew.free.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.InstanceRegistry;
import unnamed.LoadingOverlay;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoadingThenOpensGameScreen() {
        // InstanceRegistry.creator must already be set before the launcher is built.
        assertNotNull(InstanceRegistry.creator);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).create();
        Launcher launcher = controller.get();
        // Right after create, before start and resume, the content's first child is the loading
        // overlay.
        assertTrue(((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0) instanceof LoadingOverlay);
        controller.start().resume();
        // Runs the posted work through which the launcher moves on.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.dorlavia.corkscrew.free.MainActivity", next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Building the game from the very intent the launcher sent also checks that the intent is
        // enough to open the game.
        com.dorlavia.corkscrew.free.MainActivity game = Robolectric.buildActivity(com.dorlavia.corkscrew.free.MainActivity.class, next).setup().get();
        assertTrue(game.corkscrewView.ready);
        // Prints only; nothing in the printed tree is asserted.
        print(game.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    /**
     * Prints what the screen shows, a view a line.
     */
    private static void print(android.view.View view, String indent) {
        // TextViews also show their text in quotes; other views print an empty suffix.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Depth-first, with each level indented two more spaces than its parent.
                print(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
