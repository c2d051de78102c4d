/*
 * Runs the AllLights MIDlet end to end under JUnit. A daemon thread starts MicroEmulator's
 * Headless host once for the whole class, and every test sends key codes straight to the shared
 * canvas's keyPressed, then checks fields of the canvas, its board and the record store. All tests
 * share one running MIDlet, so each one first forces the main menu and zeroes the menu cursors;
 * level, board and saved data carry over unless a test sets them. Screens reached after a level is
 * solved or the clock runs out are awaited by polling with a deadline.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job: the MIDlet is started once in MicroEmulator's Headless host,
 * and keys are pressed on its canvas as the host passes them on.
 */
public class AllLightsTest {

    /**
     * Key codes passed to keyPressed, which tells the direction, fire and soft keys apart by these
     * values.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Values compared with AllLightsCanvas.screen; 0, the first screen, is the splash.
     */
    static final int MAIN_MENU = 2, OPTIONS = 6, HELP = 4, ABOUT = 5, GAME = 8, PAUSE = 9,
            CLEARED = 10, TIME_OVER = 11, ALL_CLEAR = 12;

    /**
     * These are captured once in startHost, before any test changes them, so the first test can
     * still check how the MIDlet started.
     */
    static int firstScreen;
    static int[] firstSaved;
    static AllLightsCanvas game;

    @BeforeClass
    public static void startHost() throws Exception {
        // Headless.main runs on its own thread so this thread can go on to poll for the canvas;
        // the thread is a daemon so it does not keep the JVM alive after the tests.
        Thread host = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "AllLightsMidlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        // The MIDlet gets 20 s to publish its canvas; if it never does, game stays null and the
        // tests fail on first use.
        long deadline = System.currentTimeMillis() + 20000;
        while (AllLightsMidlet.gameScreen == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        game = AllLightsMidlet.gameScreen;
        // Read before waiting for the main menu, so this is the first screen the MIDlet showed.
        firstScreen = AllLightsCanvas.screen;
        waitForScreen(MAIN_MENU);
        firstSaved = saved();
    }

    @Before
    public void backToMainMenu() {
        // Setting the static field directly returns to the menu without any key, whatever the
        // previous test left on screen.
        AllLightsCanvas.screen = MAIN_MENU;
        game.mainMenuIndex = 0;
        game.pauseMenuIndex = 0;
        game.endMenuIndex = 0;
    }

    static void waitForScreen(int screen) throws InterruptedException {
        // After 5 s the assert reports the screen actually shown.
        long deadline = System.currentTimeMillis() + 5000;
        while (AllLightsCanvas.screen != screen && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(screen, AllLightsCanvas.screen);
    }

    /**
     * Codes are handled in the given order on the calling thread, so a check after this call sees
     * what the handlers changed.
     */
    static void keys(int... codes) {
        for (int code : codes) {
            game.keyPressed(code);
        }
    }

    /** Opens the main menu's item at index, moving down from the first item. */
    static void openMenuItem(int index) {
        // Counts from item 0, which backToMainMenu sets; for example, index 2 presses DOWN twice,
        // then FIRE.
        for (int i = 0; i < index; i++) {
            keys(DOWN);
        }
        keys(FIRE);
    }

    /** Moves the cursor to (x, y) with the direction keys and presses fire there. */
    static void pressCell(int x, int y) {
        while (game.board.cursorX < x) keys(RIGHT);
        while (game.board.cursorX > x) keys(LEFT);
        while (game.board.cursorY < y) keys(DOWN);
        while (game.board.cursorY > y) keys(UP);
        // The loops above need x and y inside the board, because the cursor stops at the edges and
        // a loop would never end.
        keys(FIRE);
    }

    static int[] saved() {
        // Record 1 holds the saved level, then the music flag (1 on, 0 off).
        int[] data = new int[2];
        RecordStoreHelper.loadInts(1, data);
        return data;
    }

    @Test
    public void startShowsSplashThenMainMenuWithStoreAndMusic() throws Exception {
        assertEquals(0, firstScreen);
        assertEquals(1, RecordStoreHelper.recordStore.getNumRecords());
        assertArrayEquals(new int[]{1, 1}, firstSaved);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, game.music.player.getState());
    }

    @Test
    public void mainMenuMovesWithinItsItemsAndOpensTheSelectedOne() {
        // UP at the first item stays at 0, seven DOWNs stop at 5 (the last of six items) and two
        // UPs reach 3, Help.
        keys(UP);
        assertEquals(0, game.mainMenuIndex);
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(5, game.mainMenuIndex);
        keys(UP, UP);
        assertEquals(3, game.mainMenuIndex);
        keys(FIRE);
        assertEquals(HELP, AllLightsCanvas.screen);
        // The right soft key leaves Help with the index still at 3, UP moves to 2 (Options) and
        // the left soft key opens it as fire would.
        keys(RIGHT_SOFT, UP, LEFT_SOFT);
        assertEquals(OPTIONS, AllLightsCanvas.screen);
        keys(RIGHT_SOFT);
    }

    @Test
    public void newGameStartsLevelOne() {
        // Set to 5 to show that New game resets the level to 1.
        AllLightsCanvas.level = 5;
        openMenuItem(0);
        assertEquals(GAME, AllLightsCanvas.screen);
        assertEquals(1, AllLightsCanvas.level);
        assertEquals(3, game.board.columns);
        assertEquals(3, game.board.rows);
        assertArrayEquals(new boolean[]{false, true, false}, game.board.lights[0]);
        assertArrayEquals(new boolean[]{false, true, false}, game.board.lights[1]);
        assertArrayEquals(new boolean[]{true, true, true}, game.board.lights[2]);
        assertEquals(40000, game.timeLimit);
    }

    @Test
    public void playMovesTheCursorWithinTheBoardAndToggles() {
        openMenuItem(0);
        keys(LEFT, UP);
        assertEquals(0, game.board.cursorX);
        assertEquals(0, game.board.cursorY);
        keys(RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN);
        assertEquals(2, game.board.cursorX);
        assertEquals(2, game.board.cursorY);
        // From (2,2), LEFT and UP reach the centre (1,1).
        keys(LEFT, UP, FIRE);
        // the centre and its four neighbours change, the corners stay
        assertArrayEquals(new boolean[]{false, false, false}, game.board.lights[0]);
        assertArrayEquals(new boolean[]{true, false, true}, game.board.lights[1]);
        assertArrayEquals(new boolean[]{true, false, true}, game.board.lights[2]);
        // From (1,1), LEFT and UP reach the corner (0,0).
        keys(LEFT, UP, FIRE);
        // in a corner only the cells on the board change
        assertArrayEquals(new boolean[]{true, true, false}, game.board.lights[0]);
        assertArrayEquals(new boolean[]{false, false, true}, game.board.lights[1]);
    }

    @Test
    public void clearingALevelLeadsToTheNext() throws Exception {
        openMenuItem(0);
        // Lights are indexed [x][y]. Pressing (0,0) makes the columns TFF, TTF, TTT, and pressing
        // (0,2) then turns every light on.
        pressCell(0, 0);
        pressCell(0, 2);
        waitForScreen(CLEARED);
        // DOWN is enough to move on from the cleared screen.
        keys(DOWN);
        assertEquals(GAME, AllLightsCanvas.screen);
        assertEquals(2, AllLightsCanvas.level);
        assertArrayEquals(new boolean[]{false, false, true}, game.board.lights[0]);
        assertArrayEquals(new boolean[]{false, true, true}, game.board.lights[1]);
        assertArrayEquals(new boolean[]{true, true, true}, game.board.lights[2]);
        assertEquals(50000, game.timeLimit);
    }

    @Test
    public void clearingTheLastLevelShowsAllClearThenMainMenu() throws Exception {
        // Continue starts from saveData[0], so this jumps to level 14, which the test treats as
        // the last level.
        game.saveData[0] = 14;
        openMenuItem(1);
        assertEquals(5, game.board.columns);
        // Each press toggles a fixed set of cells, so the order of these 15 presses does not
        // change the result.
        int[][] solution = {{0, 1}, {0, 2}, {0, 4}, {1, 1}, {1, 2}, {1, 3}, {2, 2}, {2, 3},
                {2, 4}, {3, 0}, {3, 1}, {3, 3}, {3, 4}, {4, 0}, {4, 1}};
        for (int i = 0; i < solution.length; i++) {
            pressCell(solution[i][0], solution[i][1]);
        }
        waitForScreen(CLEARED);
        keys(FIRE);
        assertEquals(ALL_CLEAR, AllLightsCanvas.screen);
        keys(FIRE);
        assertEquals(MAIN_MENU, AllLightsCanvas.screen);
    }

    @Test
    public void timeOverOffersRestartAndMainMenu() throws Exception {
        openMenuItem(0);
        pressCell(1, 1);
        // Moving startTime back by the limit plus 2000 ms puts the elapsed time past the limit
        // without waiting 40 s.
        game.startTime -= game.timeLimit + 2000;
        waitForScreen(TIME_OVER);
        // The first item restarts the level: lights[1][1] is on again and the clock starts over.
        keys(FIRE);
        assertEquals(GAME, AllLightsCanvas.screen);
        assertEquals(1, AllLightsCanvas.level);
        assertTrue(game.board.lights[1][1]);
        assertTrue(System.currentTimeMillis() - game.startTime < 5000);
        game.startTime -= game.timeLimit + 2000;
        waitForScreen(TIME_OVER);
        // DOWN selects the second item, the main menu.
        keys(DOWN, FIRE);
        assertEquals(MAIN_MENU, AllLightsCanvas.screen);
    }

    @Test
    public void pauseMenuContinuesRestartsAndLeaves() throws Exception {
        openMenuItem(0);
        pressCell(1, 1);
        // an incoming call pauses the MIDlet and the phone resumes it: the same game goes on
        MIDletBridge.getMIDletAccess(AllLightsMidlet.instance).pauseApp();
        MIDletBridge.getMIDletAccess(AllLightsMidlet.instance).startApp();
        assertSame(game, AllLightsMidlet.gameScreen);
        assertFalse(game.board.lights[1][1]);
        long started = game.startTime;
        keys(LEFT_SOFT);
        assertEquals(PAUSE, AllLightsCanvas.screen);
        // The 300 ms spent in the pause menu must not count, so continuing moves startTime forward
        // by at least that much.
        Thread.sleep(300);
        keys(FIRE);
        assertEquals(GAME, AllLightsCanvas.screen);
        assertTrue(game.startTime - started >= 300);
        assertFalse(game.board.lights[1][1]);
        // The second pause item restarts the level.
        keys(LEFT_SOFT, DOWN, FIRE);
        assertEquals(GAME, AllLightsCanvas.screen);
        assertTrue(game.board.lights[1][1]);
        // pauseMenuIndex is still 1 from the restart, so one DOWN reaches item 2, the main menu.
        keys(LEFT_SOFT, DOWN, FIRE);
        assertEquals(MAIN_MENU, AllLightsCanvas.screen);
    }

    @Test
    public void optionsTurnTheMusicOffAndOn() {
        openMenuItem(2);
        assertEquals(OPTIONS, AllLightsCanvas.screen);
        keys(FIRE);
        assertFalse(game.musicOn);
        // Turning the music off leaves the player prefetched; it is stopped but not closed.
        assertEquals(Player.PREFETCHED, game.music.player.getState());
        keys(FIRE);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, game.music.player.getState());
        keys(RIGHT_SOFT);
        assertEquals(MAIN_MENU, AllLightsCanvas.screen);
    }

    @Test
    public void helpAndAboutTurnTheirPages() {
        openMenuItem(3);
        game.helpPage = 0;
        keys(UP);
        assertEquals(0, game.helpPage);
        // DOWN and RIGHT both go forward a page, and UP at page 0 stays put.
        keys(DOWN, RIGHT, DOWN);
        assertEquals(2, game.helpPage);
        keys(LEFT);
        assertEquals(1, game.helpPage);
        keys(RIGHT_SOFT);
        assertEquals(MAIN_MENU, AllLightsCanvas.screen);
        // Back in the menu the index is still 3, so one DOWN reaches About.
        keys(DOWN, FIRE);
        assertEquals(ABOUT, AllLightsCanvas.screen);
        game.aboutPage = 0;
        keys(LEFT);
        assertEquals(0, game.aboutPage);
        // About has two pages: the second DOWN stays on page 1.
        keys(DOWN, DOWN);
        assertEquals(1, game.aboutPage);
        keys(UP);
        assertEquals(0, game.aboutPage);
        keys(RIGHT_SOFT);
        assertEquals(MAIN_MENU, AllLightsCanvas.screen);
    }

    @Test
    public void exitSavesLevelAndMusicForContinue() throws Exception {
        openMenuItem(0);
        pressCell(0, 0);
        pressCell(0, 2);
        waitForScreen(CLEARED);
        // on to level 2, back to the main menu through the pause menu, music off, then Exit
        keys(FIRE, LEFT_SOFT, DOWN, DOWN, FIRE);
        openMenuItem(2);
        // FIRE turns the music off, the right soft key returns with the index at 2, and three
        // DOWNs reach Exit (5).
        keys(FIRE, RIGHT_SOFT, DOWN, DOWN, DOWN, FIRE);
        assertEquals(1, RecordStoreHelper.recordStore.getNumRecords());
        assertArrayEquals(new int[]{2, 0}, saved());
        // music back on, then Continue
        keys(UP, UP, UP, FIRE, FIRE, RIGHT_SOFT, UP);
        // Set to 1 so the assert below shows that Continue reads the saved level 2.
        AllLightsCanvas.level = 1;
        keys(FIRE);
        assertEquals(GAME, AllLightsCanvas.screen);
        assertEquals(2, AllLightsCanvas.level);
    }
}
