/*
 * Robolectric tests drive HomeScreen through its newPlayer, bermula and deletePlayer handlers, its
 * spinners, name field and music switch. They check the results in its playertbl database, its
 * toasts, the intent it starts and its media player. Each test gets a fresh screen opened from the
 * launcher intent. Spinner selections reach the screen only after the main looper is idled, so
 * tests idle it before asserting. The last test also builds MainActivity from the captured intent
 * to check how the extras carry over.
 */
package com.elvovan.binaayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private ActivityController<HomeScreen> controller;
    private HomeScreen home;

    @Before
    public void launch() {
        // Robolectric decodes no audio: tell its media player about the placeholder sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.elvovan.binaayat/" + R.raw.bgmusic),
                new ShadowMediaPlayer.MediaInfo());
        // As the launcher does it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elvovan.binaayat");
        // Fails early if the launcher entry is not HomeScreen, so every test starts where a user
        // would.
        assertEquals(HomeScreen.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the empty-table path (Guest insert, toast,
        // music start) has already run before each test body.
        controller = Robolectric.buildActivity(HomeScreen.class, launch).setup();
        home = controller.get();
    }

    private EditText name() { return home.findViewById(R.id.editText); }
    private Spinner players() { return home.findViewById(R.id.userID); }
    private Spinner levels() { return home.findViewById(R.id.levelNo); }
    private Switch music() { return home.findViewById(R.id.switch1); }

    /**
     * Counts the rows a raw query returns on the screen's own database; try-with-resources closes
     * each cursor.
     */
    private int rows(String sql) {
        try (Cursor c = home.db.rawQuery(sql, null)) { return c.getCount(); }
    }

    /**
     * The first newPlayer switches the name field to free typing, bermula saves the name and
     * starts the game, and idling lets the refreshed spinner post its selection.
     */
    private void addPlayer(String player) {
        home.newPlayer(null);
        name().setText(player);
        home.bermula(null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * On an empty table the screen adds one Guest row (level 0001, music 1, bonus 0), locks the
     * name field on it and loops the music.
     */
    @Test
    public void launchOnEmptyDatabaseAddsGuestAndPlaysMusic() {
        assertEquals("Tiada pemain.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SELECT * FROM playertbl WHERE playerno='Guest' AND levelno='0001' AND withmusic='1' AND bonusno='0'"));
        assertEquals(1, players().getCount());
        assertEquals("Guest", name().getText().toString());
        assertFalse(name().isEnabled());
        assertEquals(View.INVISIBLE, levels().getVisibility());
        assertTrue(home.player.isPlaying());
        assertTrue(home.player.isLooping());
        assertTrue(music().isChecked());
    }

    @Test
    public void pickingAPlayerLocksTheNameFieldOnIt() {
        addPlayer("Ali");
        home.newPlayer(null);
        // Position 1 is Ali because Guest is listed first, giving a count of 2 after one add.
        players().setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Ali", name().getText().toString());
        assertFalse(name().isEnabled());
        assertEquals(View.INVISIBLE, levels().getVisibility());
    }

    @Test
    public void newPlayerTogglesBetweenTypingAndTheSpinnersPlayer() {
        home.newPlayer(null);
        assertEquals("", name().getText().toString());
        assertTrue(name().isEnabled());
        assertEquals(View.VISIBLE, levels().getVisibility());
        home.newPlayer(null);
        assertEquals("Guest", name().getText().toString());
        assertFalse(name().isEnabled());
        assertEquals(View.INVISIBLE, levels().getVisibility());
    }

    /**
     * An empty typed name and a name already in the table are both refused, with no row added and
     * no game started.
     */
    @Test
    public void startRefusesAnEmptyOrListedName() {
        home.newPlayer(null);
        home.bermula(null);
        assertEquals("Sila pilih salah satu pemain.", ShadowToast.getTextOfLatestToast());
        name().setText("Guest");
        home.bermula(null);
        assertEquals("Sila masukkan nama yang lain atau pilih dari nama di atas", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SELECT * FROM playertbl"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void startAddsANewPlayerOrTakesAnExistingOneIntoTheGame() {
        addPlayer("Ali");
        assertEquals(1, rows("SELECT * FROM playertbl WHERE playerno='Ali' AND levelno='0001' AND withmusic='1' AND bonusno='0'"));
        assertEquals(2, players().getCount());
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Ali", game.getStringExtra("ONE"));
        assertEquals("1", game.getStringExtra("TWO"));

        // Raising Ali's stored level checks that bermula shows an existing player's saved level in
        // tvlevel rather than 0001.
        home.db.execSQL("UPDATE playertbl SET levelno='0003' WHERE playerno='Ali'");
        players().setSelection(1);
        ShadowLooper.idleMainLooper();
        home.bermula(null);
        game = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Ali", game.getStringExtra("ONE"));
        assertEquals("1", game.getStringExtra("TWO"));
        assertEquals("0003", ((TextView) home.findViewById(R.id.tvlevel)).getText().toString());
    }

    @Test
    public void musicSwitchPausesOrPlaysAndSavesTheFlag() {
        // The switch acts at once on the player and on the selected player's withmusic column.
        music().setChecked(false);
        assertFalse(home.player.isPlaying());
        assertEquals(1, rows("SELECT * FROM playertbl WHERE playerno='Guest' AND withmusic='0'"));
        music().setChecked(true);
        assertTrue(home.player.isPlaying());
        assertEquals(1, rows("SELECT * FROM playertbl WHERE playerno='Guest' AND withmusic='1'"));
    }

    @Test
    public void musicPausesInTheBackgroundAndReturnsOnlyIfSwitchedOn() {
        // Going to the background silences the music, and coming back restarts it only while the
        // switch is on.
        controller.pause().stop();
        assertFalse(home.player.isPlaying());
        controller.restart().resume();
        assertTrue(home.player.isPlaying());
        music().setChecked(false);
        controller.pause().stop().restart().resume();
        assertFalse(home.player.isPlaying());
    }

    @Test
    public void deletingTheLastPlayerAddsGuestAgain() {
        addPlayer("Ali");
        players().setSelection(1);
        ShadowLooper.idleMainLooper();
        // The first delete removes Ali and leaves Guest. Deleting Guest, the last row, makes the
        // screen insert Guest again and announce it.
        home.deletePlayer(null);
        assertEquals(0, rows("SELECT * FROM playertbl WHERE playerno='Ali'"));
        assertEquals(1, players().getCount());
        home.deletePlayer(null);
        assertEquals("pemain 'Guest' ditambah.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SELECT * FROM playertbl WHERE playerno='Guest'"));
        assertEquals("Guest", players().getItemAtPosition(0));
    }

    @Test
    public void gameScreenShowsThePlayerAndFollowsTheMusicFlag() {
        home.bermula(null);
        // The game screen is built from the exact intent HomeScreen started, so its extras arrive
        // unchanged.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals("Guest", ((TextView) game.get().findViewById(R.id.tvplayer)).getText().toString());
        assertTrue(game.get().player.isPlaying());
        // Checks MainActivity's own onPause.
        game.pause();
        assertFalse(game.get().player.isPlaying());

        // Turning the switch off saves 0 under Guest, so the next game gets a flag that keeps it
        // silent.
        music().setChecked(false);
        home.bermula(null);
        game = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertFalse(game.get().player.isPlaying());
    }
}
