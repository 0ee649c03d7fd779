/*
 * Tests the start menu activity. It is launched through the manifest's launcher intent, and the
 * tests check its font, its star background, which stage buttons the saved completedStage
 * preference unlocks, and what each button and options-menu item starts or shows. The static
 * helpers startMenu, saveCompletedStage, assertUnlocked and STAGE_BUTTONS are reused by StageTest.
 * Preferences are always written before the activity is set up or resumed, because the buttons are
 * checked against the value stored at that point.
 */
package com.garvitix.retrocosmos2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import display.ShadowDisplaySurfaceView;
import java.io.InputStream;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * View ids of the three stage buttons, indexed by stage number from 0; StageTest clicks them
     * by the same index.
     */
    static final int[] STAGE_BUTTONS = {R.id.buttonstage1, R.id.buttonstage2, R.id.buttonstage3};

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static ActivityController<RetroCosmos> startMenu() {
        // Getting the launch intent from the package manager checks the manifest declaration, not
        // just the class; without a launcher activity it would be null and the next line would
        // fail.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garvitix.retrocosmos2");
        assertEquals(RetroCosmos.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the menu has its views and has run
        // its resume path.
        return Robolectric.buildActivity(RetroCosmos.class, launch).setup();
    }

    /**
     * The value is the 0-based index of the highest completed stage: -1 leaves one stage unlocked,
     * 0 two, 1 three. commit() writes synchronously, so the value is stored before the next
     * activity reads it.
     */
    static void saveCompletedStage(int stage) {
        RuntimeEnvironment.getApplication().getSharedPreferences("RetroCosmos", Context.MODE_PRIVATE)
                .edit().putInt("completedStage", stage).commit();
    }

    /**
     * stages is how many buttons, counted from the first, must be enabled; for example, stages 2
     * expects stage 1 and 2 enabled and stage 3 disabled.
     */
    static void assertUnlocked(RetroCosmos menu, int stages) {
        for (int i = 0; i < 3; i++) {
            Button button = menu.findViewById(STAGE_BUTTONS[i]);
            assertEquals("stage " + (i + 1), i < stages, button.isEnabled());
            // Stage 1 has no alpha check; for later stages the left compound drawable is at 255
            // when unlocked and 80 when locked.
            if (i > 0)
                assertEquals("stage " + (i + 1), i < stages ? 255 : 80, button.getCompoundDrawables()[0].getAlpha());
        }
    }

    @Test
    public void menuOpensWithFontButtonsAndStarField() {
        RetroCosmos menu = startMenu().get();
        assertNotNull(RetroCosmos.vtFont);
        for (int id : new int[] {R.id.buttonstage1, R.id.buttonstage2, R.id.buttonstage3, R.id.buttonGetVoxelInvaders})
            assertSame(RetroCosmos.vtFont, ((Button) menu.findViewById(id)).getTypeface());
        // The star background is a SurfaceView, so its shadow is the display class that lets the
        // drawing thread draw frame by frame.
        ShadowDisplaySurfaceView display = Shadow.extract(menu.findViewById(R.id.starsviewbackground));
        // After three frames the canvas holds the last one, and its description lists each bitmap
        // drawn.
        String frame = shadowOf(display.frames(3)).getDescription();
        // Splitting on the drawable name counts the star bitmaps: 50 draws give 51 pieces.
        assertEquals(50, frame.split("drawable/stars").length - 1);
    }

    @Test
    public void stageButtonsFollowCompletedStage() {
        // completed runs through -1, 0 and 1, so the expected unlocked counts are 1, 2 and 3, with
        // a new menu each time.
        for (int completed = -1; completed <= 1; completed++) {
            saveCompletedStage(completed);
            assertUnlocked(startMenu().get(), completed + 2);
        }
    }

    @Test
    public void stageButtonStartsStageActivityWithLevels() throws Exception {
        // Stage 1 is completed so that the stage 2 button is enabled and its click is handled.
        saveCompletedStage(0);
        RetroCosmos menu = startMenu().get();
        menu.findViewById(R.id.buttonstage2).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(StageActivity.class.getName(), intent.getComponent().getClassName());
        // stageNb travels as a 0-based string, so the second button sends "1".
        assertEquals("1", intent.getStringExtra("stageNb"));
        // The whole levels.json asset is passed in the intent; the \A delimiter makes Scanner
        // return the entire stream as one token.
        try (InputStream in = menu.getAssets().open("levels.json")) {
            assertEquals(new Scanner(in).useDelimiter("\\A").next(), intent.getStringExtra("jsonLevelsData"));
        }
    }

    @Test
    public void getVoxelInvadersOpensTheStore() {
        RetroCosmos menu = startMenu().get();
        menu.findViewById(R.id.buttonGetVoxelInvaders).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.garvitix.voxelinvaders", intent.getDataString());
    }

    /** Opens the options menu as the framework does and picks one of its items. */
    static void selectMenuItem(RetroCosmos menu, int id) {
        // RoboMenu is an in-memory Menu, so the activity's menu inflation and item handling run
        // without an action bar.
        RoboMenu options = new RoboMenu(menu);
        // Both callbacks must return true: onCreateOptionsMenu to show the menu and
        // onOptionsItemSelected to claim the item.
        assertTrue(menu.onCreateOptionsMenu(options));
        assertTrue(menu.onOptionsItemSelected(options.findItem(id)));
    }

    @Test
    public void aboutShowsVersionTextAndIcon() {
        RetroCosmos menu = startMenu().get();
        selectMenuItem(menu, R.id.menu_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title string takes the version as its format argument, expected here to be "1.0".
        assertEquals(menu.getString(R.string.info_dialog_title, "1.0"), shadowOf(dialog).getTitle().toString());
        assertEquals(menu.getString(R.string.info_dialog_content), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        ImageView image = dialog.findViewById(R.id.image);
        // getCreatedFromResId checks which resource the drawable came from, not its pixels.
        assertEquals(R.drawable.ic_launcher, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void preferencesToggleIsSavedAtOnce() {
        RetroCosmos menu = startMenu().get();
        selectMenuItem(menu, R.id.menu_preferences);
        // Idling the main looper runs pending main-thread work, so the dialog is shown before it
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the three is the music toggle, checked on entry.
        assertTrue(dialog.getListView().isItemChecked(1));
        assertEquals(3, dialog.getListView().getCount());
        assertEquals(menu.getString(R.string.menu_music), dialog.getListView().getItemAtPosition(1).toString());
        // Clicking position 1 toggles music, and the preference must be stored at once, with no
        // confirm button pressed.
        dialog.getListView().performItemClick(null, 1, 1);
        assertFalse(menu.getSharedPreferences("RetroCosmos", Context.MODE_PRIVATE).getBoolean("music", true));
        // SoundMgr.init reads the preferences again, so hasMusic reflects the stored false.
        SoundMgr.init(menu);
        assertFalse(SoundMgr.hasMusic);
    }
}
