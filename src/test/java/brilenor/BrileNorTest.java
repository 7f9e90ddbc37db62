/*
 * Starts the BrileNor MIDlet in a headless emulator, then checks the game's screens, sound,
 * pausing, saved best score and exit, mostly by setting EggJumperCanvas.gameState and selection
 * directly and sending key and pointer calls to the canvas. The jobs share one live canvas and one
 * MIDlet. The rule tests instead build their own GameScreen on that canvas and step it one frame
 * at a time by painting into an off-screen image, with the eggs placed by hand.
 */
package brilenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs BrileNor once in MicroEmulator's headless host and drives it with the calls the host makes.
 * The jobs run in name order: the sound job needs the jump player unplayed, since the host closes
 * a player once it stops, and Exit ends the MIDlet. The rules step a GameScreen of their own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrileNorTest {
    /**
     * Filled by the recorder thread in startHost with each distinct game state it sees, separated
     * by spaces, and read by job1.
     */
    private static final StringBuffer states = new StringBuffer();
    private static MIDlet midlet;
    private static EggJumperCanvas canvas;
    /**
     * Key code the canvas maps to the FIRE game action, used as the select key throughout.
     */
    private static int fire;
    private static Graphics offScreen;

    /**
     * Per-test fields, since JUnit builds a new instance for each test method; only the rule tests
     * use them.
     */
    private GameScreen game;
    private Egg[] eggs;
    private float playerX;

    @BeforeClass
    public static void startHost() throws Exception {
        // Matches the recorder's starting value, so nothing is logged until the MIDlet sets its
        // first state.
        EggJumperCanvas.gameState = -1;
        Thread recorder = new Thread() {
            public void run() {
                int last = -1;
                // Stops once the menu state 2 has been seen, or after 10 seconds so a start that
                // never reaches the menu cannot hang the run.
                for (long end = System.currentTimeMillis() + 10000; last != 2 && System.currentTimeMillis() < end; ) {
                    if (EggJumperCanvas.gameState != last) {
                        last = EggJumperCanvas.gameState;
                        states.append(last).append(' ');
                    }
                    Thread.yield();
                }
            }
        };
        recorder.start();
        // Uses the system class loader so the MIDlet's classes are the ones the test refers to;
        // otherwise the cast below and the static gameState would belong to separate copies of the
        // class.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "360", "640", "brilenor.BrileNor"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Waits until the menu has been reached before the canvas is fetched.
        recorder.join();
        canvas = (EggJumperCanvas) Display.getDisplay(midlet).getCurrent();
        fire = canvas.getKeyCode(Canvas.FIRE);
        // Painting target for the rule tests' own GameScreen, sized like the canvas so the frames
        // use the same dimensions.
        offScreen = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
    }

    private static int state() {
        return EggJumperCanvas.gameState;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 2 ms and fails the test if the condition is still false after 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(2)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    private static void menu(int selection) {
        // Jumps straight to the menu with the given item chosen, whatever screen was showing.
        EggJumperCanvas.gameState = 2;
        canvas.selection = selection;
    }

    /** Opens a game from the menu and waits for its first frame, which stands the player on egg 2. */
    private static void play() throws InterruptedException {
        menu(1);
        canvas.keyPressed(fire);
        assertEquals(1, state());
        // egg 0 gets a positive y only once the game has laid out its first frame.
        await(() -> canvas.eggs[0].posY > 0);
    }

    private static void tapPauseIcon() {
        // Both icons are hit 5 pixels in from the bottom corners: pause at the left, home at the
        // right.
        tap(5, canvas.getHeight() - 5);
    }

    private static void tapHomeIcon() {
        tap(canvas.getWidth() - 5, canvas.getHeight() - 5);
    }

    @Test
    public void job1StartShowsLogoThenSplashThenMenu() {
        // States 0 and 9 come before the menu, with no other state in between.
        assertEquals("0 9 2", states.toString().trim());
        assertEquals(1, canvas.selection);
    }

    @Test
    public void job2JumpSoundPlaysUnlessMutedAndSystemPauseStopsIt() throws Exception {
        Player sound = canvas.jumpSounds[0];
        menu(1);
        // Key code 42 is the MIDP star key; after it, a jump must leave the player's media time at
        // 0.
        canvas.keyPressed(42);
        play();
        tap(180, 100);
        Thread.sleep(100);
        assertEquals(0, sound.getMediaTime());

        tapPauseIcon();
        tapHomeIcon();
        assertEquals(2, state());
        // A tap near the bottom-left of the menu; after it the next jump is heard.
        tap(30, canvas.getHeight() - 30);
        play();
        tap(180, 100);
        await(() -> sound.getMediaTime() > 0);
        await(BrileNorTest::playing);
        // A host pause during play must switch to state 6 and leave no sound line running.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(6, state());
        assertFalse(playing());
    }

    /** Whether a line of the sound device is playing. */
    private static boolean playing() {
        // Checks every source line of every mixer, treating each as a DataLine, and stops at the
        // first that is running.
        for (Mixer.Info mixer : AudioSystem.getMixerInfo()) {
            for (Line line : AudioSystem.getMixer(mixer).getSourceLines()) {
                if (((DataLine) line).isRunning()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void job3MenuKeysWrapAndTouchOpensOnlyAButton() {
        menu(1);
        // From item 1, UP wraps to the last item, 5, and DOWN wraps back to 1.
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        assertEquals(5, canvas.selection);
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        assertEquals(1, canvas.selection);
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        canvas.keyPressed(fire);
        assertEquals(4, state());

        menu(1);
        // A tap at the top-left corner hits no button, so the menu stays open.
        tap(5, 5);
        assertEquals(2, state());
        tap(260, 350);
        assertEquals(3, state());
    }

    @Test
    public void job4PlayJumpsLandsAndTheFifthLostLifeEndsTheGame() throws Exception {
        play();
        Egg[] eggs = canvas.eggs;
        for (Egg egg : eggs) {
            egg.speed = 0;
            egg.posY = -2;
        }
        // Egg 1 sits right above the player's egg 2, so the jump lands on it and earns 10.
        eggs[1].posX = eggs[2].posX;
        eggs[1].posY = 0.3f;
        eggs[2].posY = 0.6f;
        tap(180, 100);
        await(() -> eggs[1].kind == 3);
        assertEquals(10, canvas.score);

        // With every egg out of reach each jump ends below the bottom, and the player is put on egg 0.
        for (int lives = 4; lives >= 0; lives--) {
            for (Egg egg : eggs) {
                egg.posY = -2;
                // Resetting kind lets the wait below notice that egg 0 has just become a nest
                // again.
                egg.kind = 0;
            }
            // Lives 4, 2 and 0 jump with FIRE and lives 3 and 1 with a tap, so both inputs are
            // covered; the last loss must lead to state 8.
            if (lives % 2 == 0) {
                canvas.keyPressed(fire);
            } else {
                tap(180, 100);
            }
            if (lives > 0) {
                await(() -> eggs[0].kind == 3);
                assertEquals(1, state());
            } else {
                await(() -> state() == 8);
            }
        }
    }

    @Test
    public void job5PauseIconAndSoftKeysPauseResumeAndLeave() throws Exception {
        play();
        tapPauseIcon();
        assertEquals(6, state());
        canvas.keyPressed(fire);
        assertEquals(1, state());
        // Soft keys -6 and -7 both switch between play and pause; a second -7 while paused goes
        // back to the menu.
        canvas.keyPressed(-6);
        assertEquals(6, state());
        canvas.keyPressed(-6);
        assertEquals(1, state());
        canvas.keyPressed(-7);
        assertEquals(6, state());
        tapPauseIcon();
        assertEquals(1, state());
        canvas.keyPressed(-7);
        canvas.keyPressed(-7);
        assertEquals(2, state());

        // A tap just above the icons is no tap on them.
        play();
        // 50 pixels above the bottom corners is outside both icons, in play and in pause.
        tap(5, canvas.getHeight() - 50);
        assertEquals(1, state());
        tapPauseIcon();
        tap(5, canvas.getHeight() - 50);
        tap(canvas.getWidth() - 5, canvas.getHeight() - 50);
        assertEquals(6, state());
        tapHomeIcon();
        assertEquals(2, state());
    }

    @Test
    public void job6HighScoreIsKeptOnlyAboveTheStoredBest() throws Exception {
        menu(1);
        // Saves a score 10 above the best, then a lower one; only the first may be stored.
        int best = canvas.highScore + 10;
        canvas.score = best;
        canvas.saveHighScore();
        canvas.score = best - 5;
        canvas.saveHighScore();
        // Opened without creating, so the store must already exist; the record with the highest id
        // must hold the best score as text.
        RecordStore store = RecordStore.openRecordStore("Egg Jumper", false);
        assertEquals(best + "", new String(store.getRecord(store.getNumRecords())));
    }

    @Test
    public void job7InfoScreensReturnToTheMenu() {
        // Menu item and the screen it opens; game over is reached by play and goes back to Play.
        int[][] screens = {{2, 4}, {3, 3}, {4, 7}, {1, 8}};
        for (int[] screen : screens) {
            open(screen[0], screen[1]);
            canvas.keyPressed(fire);
            assertEquals(2, state());
            assertEquals(1, canvas.selection);

            open(screen[0], screen[1]);
            canvas.keyPressed(-7);
            assertEquals(2, state());
            assertEquals(screen[0], canvas.selection);

            open(screen[0], screen[1]);
            tap(canvas.getWidth() - 5, canvas.getHeight() - 50);
            assertEquals(screen[1], state());
            tapHomeIcon();
            assertEquals(2, state());
        }
    }

    private static void open(int item, int screen) {
        // Game over cannot be picked from the menu, so its state is set directly.
        if (screen == 8) {
            EggJumperCanvas.gameState = 8;
            return;
        }
        menu(item);
        canvas.keyPressed(fire);
        assertEquals(screen, state());
    }

    @Test
    public void job8SystemPauseDuringPlayStaysPausedOnResume() throws Exception {
        play();
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        assertEquals(6, state());
        // Resuming after a host pause keeps the game paused and keeps the canvas on the display.
        access.startApp();
        assertEquals(6, state());
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void job9ExitEndsTheMidlet() throws Exception {
        menu(5);
        canvas.keyPressed(fire);
        // The bridge has no context for the MIDlet once it has been destroyed.
        await(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    /** A game of the test's own: the player stands on egg 2, no egg moves and the others are out of reach. */
    private void newGame() throws Exception {
        // The canvas is left in the menu; only paint calls on this GameScreen advance the game
        // here.
        menu(1);
        game = new GameScreen(canvas);
        eggs = canvas.eggs;
        for (Egg egg : eggs) {
            egg.speed = 0;
        }
        // The first frame lays the eggs out and stands the player on egg 2; the other eggs are
        // then moved far below.
        step(1);
        for (int i = 0; i < eggs.length; i++) {
            if (i != 2) {
                eggs[i].posY = -5;
            }
        }
        playerX = eggs[2].posX;
    }

    private void step(int frames) {
        while (frames-- > 0) {
            // One paint call is one frame of the game.
            game.paint(offScreen);
        }
    }

    /** Jumps, climbs until the player starts to fall from y 0.6, puts egg i just below it and returns the points. */
    private int fallOnto(int i, int kind) {
        int before = canvas.score;
        // Pointer event type 2 at (180, 100) is the same jump tap the jobs make on the canvas.
        game.handlePointer(2, 180, 100);
        step(20);
        eggs[i].posX = playerX;
        eggs[i].posY = 0.65f;
        eggs[i].kind = kind;
        step(5);
        return canvas.score - before;
    }

    @Test
    public void ruleLandingScoresByKindOnlyWhileFallingAndNotOnTheNestJustLeft() throws Exception {
        newGame();
        // A plain egg gives 10 and becomes a nest, and the player stays on it.
        assertEquals(10, fallOnto(0, 0));
        assertEquals(3, eggs[0].kind);
        assertTrue(eggs[0].posY < 0.66f);

        newGame();
        canvas.score = 90;
        // Kind 1 gives 20 at a score of 90 but takes 30 away at a score of 100.
        assertEquals(20, fallOnto(4, 1));
        newGame();
        canvas.score = 100;
        assertEquals(-30, fallOnto(4, 1));

        newGame();
        assertEquals(50, fallOnto(0, 2));
        assertTrue("a wings nest launches the player again", eggs[0].posY > 0.66f);

        newGame();
        // Landing on an existing nest gives nothing.
        assertEquals(0, fallOnto(0, 3));

        newGame();
        game.handlePointer(2, 180, 100);
        eggs[0].posX = playerX;
        eggs[0].posY = 0.6f;
        // One frame after the jump the player is still rising through y 0.6, so the egg there is
        // neither scored nor turned into a nest.
        step(1);
        assertEquals(0, canvas.score);
        assertEquals(0, eggs[0].kind);
    }

    @Test
    public void ruleFallingOffTheBottomOntoAWingsNestDoesNotBounce() throws Exception {
        newGame();
        // Egg 0 is away from the player, so the fall goes past the bottom and the player is put on
        // egg 0.
        eggs[0].posX = 0.8f;
        eggs[0].posY = 0.3f;
        eggs[0].kind = 2;
        game.handlePointer(2, 180, 100);
        step(20);
        eggs[2].posY = -5;
        for (int frame = 0; frame < 40 && eggs[0].kind != 3; frame++) {
            step(1);
        }
        assertEquals(3, eggs[0].kind);
        assertEquals(0, canvas.score);
    }

    @Test
    public void ruleEggsTurnAtTheSidesAndComeBackAboveAsNests() throws Exception {
        newGame();
        // Only plain nextInt() is fixed at 1, so the position where a recycled egg comes back is
        // fixed.
        canvas.random = new Random() {
            public int nextInt() {
                return 1;
            }
        };
        // Eggs one 0.02 step from the sides at 0.79 and 0.21 must reverse their speed in this
        // frame.
        eggs[0].posX = 0.79f;
        eggs[0].speed = 0.02f;
        eggs[1].posX = 0.21f;
        eggs[1].speed = -0.02f;
        // Egg 3 just off the top comes back at -6.3 as a plain egg; egg 4 is kept out of reach at
        // -6.
        eggs[3].posY = 1.11f;
        eggs[3].kind = 2;
        eggs[4].posY = -6;
        step(1);
        assertEquals(-0.02f, eggs[0].speed, 0);
        assertEquals(0.02f, eggs[1].speed, 0);
        assertEquals(-6.3f, eggs[3].posY, 1e-4);
        assertEquals(0, eggs[3].kind);
    }
}
