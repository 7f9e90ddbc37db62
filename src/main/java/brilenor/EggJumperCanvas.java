/*
 * Runs the game's screens on one full-screen canvas: a static gameState number picks what paint
 * draws and which key and pointer handler reacts, and play itself is handed to a GameScreen. The
 * constructor loads the images, a WAV jump sound and the saved high score from a record store.
 * paint then keeps frames coming by calling repaint at its end and sleeping, and the same sleeps
 * step the startup from logo to splash to menu. Menu choices, the info screens and the pause
 * screen move between screens by changing gameState, and they share the selection field for
 * highlighting. The high score is kept as decimal text in the record store.
 */
package brilenor;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so run can request a repaint; the continuous frame loop itself comes from
 * paint calling repaint and sleeping at its end.
 */
public final class EggJumperCanvas extends Canvas implements Runnable {

    /**
     * Kept so the Exit item can call notifyDestroyed.
     */
    private MIDlet midlet;
    /**
     * Opened in the constructor under the name "Egg Jumper" and stays null if opening fails;
     * loadHighScore then returns its fallback value, and the record calls in saveHighScore throw
     * and are swallowed.
     */
    private RecordStore recordStore = null;
    /**
     * Read by playJumpSound and by the menu drawing, which shows soundIcons[1] while sound is off;
     * toggled by menu item 6 and the '*' key.
     */
    private boolean soundOn = true;

    /**
     * Static screen number that paint and every input handler switch on: 0 logo, 9 splash, 2 menu,
     * 1 play, 3 help, 4 high score, 6 pause, 7 about, 8 game over. Because it is static and
     * package-visible, code elsewhere in the package can move the canvas to another screen.
     */
    static int gameState;
    /**
     * Canvas size read once in the constructor, after full-screen mode is set, and used as floats
     * for layout and hit tests.
     */
    float screenWidth;
    float screenHeight;
    /**
     * Startup step read by paint: 0 means the splash is still pending, 1 adds one more 1.5 s pause
     * after the first menu frame, and 2 means the steady 20 ms frame pace has begun.
     */
    private int phase = 0;
    /**
     * Highlighted item: 1 to 6 on the menu (play, high score, help, about, exit, sound), 1 or 2 on
     * the pause screen, 0 for none. The pointer handlers set it while a finger is down and reset
     * it to 0 on release.
     */
    int selection;
    /**
     * Created anew each time play is chosen; this class uses it only while gameState is 1.
     */
    private GameScreen screen;
    /**
     * Horizontal strip of digit glyphs cut up by drawNumber; its width also sets the centring of
     * the numbers on the high-score and game-over screens.
     */
    private Image fontStrip;
    Image playerFlying[];
    Image playerStanding[];
    private Image[] soundIcons;
    Image[] homeIcon;
    Image[] pauseIcons;
    Image lifeIcon;
    Image nest;
    Image[] backgrounds;
    Image[] sideImages;
    Image[] eggImages;
    Image wingsNest;
    private Image logo;
    private Image splash;
    private Image gameOverImage;
    private Image highScoreBg;
    private Image menuBg;
    private Image aboutUsImage;
    private Image aboutUsSelected;
    private Image helpImage;
    private Image helpSelected;
    private Image playImage;
    private Image playSelected;
    private Image highScoreImage;
    private Image highScoreSelected;
    private Image exitImage;
    private Image exitSelected;
    private Image pauseImage;
    private Image helpBg;
    private Image aboutBg;
    Random random = new Random();
    /**
     * Current score, shown on the game-over screen and compared by saveHighScore.
     */
    int score;
    /**
     * Value drawn on the high-score screen; read from the record store in the constructor.
     */
    int highScore;
    float firstSideY = 0.0f;
    float secondSideY = 1.0f;
    /**
     * Six Egg objects, created in loadImages.
     */
    Egg eggs[];
    /**
     * Holds one WAV player, started by playJumpSound.
     */
    public Player jumpSounds[];
    /**
     * Last value parsed by loadHighScore; it persists across calls, so it is returned unchanged
     * when the store has no records or cannot be read.
     */
    private int storedHighScore;
    /**
     * Index into backgrounds, which has two entries; picks the picture behind the help,
     * high-score, pause, about and game-over screens.
     */
    int bgIndex = 0;

    /**
     * The order matters: images load first, then the sound, then the record store is opened,
     * because loadHighScore reads through recordStore.
     */
    public EggJumperCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set before getWidth and getHeight are read, so the stored size is
        // the full-screen size.
        setFullScreenMode(true);
        gameState = 0;
        screenWidth = getWidth();
        screenHeight = getHeight();

        loadImages();
        try {
            jumpSounds = new Player[1];
            // If this fails, jumpSounds[0] stays null; playJumpSound swallows the resulting
            // exception, so jumps are silent.
            jumpSounds[0] = Manager.createPlayer(getClass().getResourceAsStream("/sound/jumpsound.wav"), "audio/x-wav");
        } catch (Exception e) {
            System.out.println("_________" + e);
        }
        try {
            // The second argument creates the store when it does not exist yet.
            recordStore = RecordStore.openRecordStore("Egg Jumper", true);
        } catch (Exception e) {
        }
        highScore = loadHighScore();
        // Selection 1 means Play is highlighted when the menu first appears.
        selection = 1;
    }

    /**
     * Loads each picture from the jar root through loadImage, which returns null instead of
     * throwing, so a missing file leaves only its own field null.
     */
    private void loadImages() {


        try {
            System.out.println("~~~~~~~~~~~~~~~~~~~0~~~~~~~~~~~~~~~~~~~");
            logo = loadImage("gameneeti.jpg");
            splash = loadImage("splash.jpg");

            // Unlike the others, this call is not wrapped by loadImage, so a failure here throws
            // to the catch below and skips every later load, including creation of the eggs array.
            fontStrip = Image.createImage("/font_strip.png");
            menuBg = loadImage("menubg.jpg");

            aboutUsImage = loadImage("aboutus.png");
            aboutUsSelected = loadImage("aboutus_0.png");
            helpImage = loadImage("help.png");
            helpSelected = loadImage("help_0.png");
            playImage = loadImage("play.png");
            playSelected = loadImage("playselect.png");
            highScoreImage = loadImage("highscore.png");
            highScoreSelected = loadImage("high_score.png");
            exitImage = loadImage("exit.png");
            exitSelected = loadImage("exit_select.png");


            // On the menu, index 1 marks sound as off.
            soundIcons = new Image[2];
            for (int i = 0; i < soundIcons.length; i++) {
                soundIcons[i] = loadImage("s" + i + ".png");
            }

            gameOverImage = loadImage("over.png");
            highScoreBg = loadImage("hs.png");
            pauseImage = loadImage("game_pause.png");

            homeIcon = new Image[1];
            homeIcon[0] = loadImage("home.png");

            pauseIcons = new Image[2];
            pauseIcons[0] = loadImage("pauseicn.png");
            pauseIcons[1] = loadImage("playicn.png");

            lifeIcon = loadImage("lifeicn.png");


            backgrounds = new Image[2];
            for (int i = 0; i < 2; i++) {
                backgrounds[i] = loadImage("bg" + i + ".jpg");
            }

            sideImages = new Image[2];
            for (int i = 0; i < 2; i++) {
                sideImages[i] = loadImage("side" + i + ".png");
            }
            nest = loadImage("nest.png");
            loadImage("egg_nest.png");
            helpBg = loadImage("help.jpg");
            aboutBg = loadImage("about.jpg");

            // Eight flying frames, exp/up0.png to exp/up7.png, and four standing frames, exp/0.png
            // to exp/3.png; both arrays are package-visible.
            playerFlying = new Image[8];

            for (int i = 0; i < playerFlying.length; i++) {
                playerFlying[i] = loadImage("exp/up" + i + ".png");
            }

            playerStanding = new Image[4];
            for (int i = 0; i < playerStanding.length; i++) {
                playerStanding[i] = loadImage("exp/" + i + ".png");
            }

            eggImages = new Image[5];
            for (int i = 0; i < eggImages.length; i++) {
                eggImages[i] = loadImage("egg" + i + ".png");
            }
            wingsNest = loadImage("wings_nest.png");
            // The eggs are created inside the same try as the images, so they exist only if no
            // exception reached the catch before this point.
            eggs = new Egg[6];
            for (int i = 0; i < eggs.length; i++) {
                eggs[i] = new Egg();
            }

        } catch (Exception ex) {
            System.out.println("    eeeeee     " + ex);
        }

    }

    /**
     * The "/" prefix resolves names from the root of the jar; any exception, including a missing
     * resource, yields null.
     */
    private static Image loadImage(String imgName) {
        try {
            return Image.createImage("/" + imgName);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Passes type code 2 for release, 1 for drag and 0 for press. In the menu, pause and info
     * handlers, a press only highlights and the action happens on release.
     */
    public final void pointerReleased(int x, int y) {
        switch (gameState) {
            case 1:
                screen.handlePointer(2, x, y);
                return;
            case 2:
                handleMenuPointer(2, x, y);
                return;
            case 3:
            case 4:
            case 7:
            case 8:
                // Help, high score, about and game over share one handler because each shows only
                // the home icon.
                handleInfoPointer(2, x, y);
                return;
            case 6:
                handlePausePointer(2, x, y);
                return;
        }

    }

    /**
     * Drags are forwarded only during play.
     */
    protected final void pointerDragged(int x, int y) {
        switch (gameState) {
            case 1:
                screen.handlePointer(1, x, y);
                return;
        }
    }

    public final void pointerPressed(int x, int y) {
        switch (gameState) {

            case 1:
                screen.handlePointer(0, x, y);
                return;
            case 2:
                handleMenuPointer(0, x, y);
                return;
            case 3:
            case 4:
            case 7:
            case 8:
                handleInfoPointer(0, x, y);
                return;
            case 6:
                handlePausePointer(0, x, y);
                return;
        }
    }

    protected final void keyReleased(int keyCode) {
        getGameAction(keyCode);
    }

    /**
     * Key handling per screen: play forwards keys to GameScreen, the menu moves and activates the
     * selection, the info screens return to the menu, and the pause screen resumes or leaves for
     * the menu.
     */
    protected final void keyPressed(int keyCode) {
        switch (gameState) {
            case 1:
                screen.keyPressed(keyCode);
                return;
            case 2:
                // Up and down wrap selection within 1..5, so the sound entry (6) can be reached only
                // by touch or the '*' key.
                switch (getGameAction(keyCode)) {
                    case Canvas.UP:
                        if (selection != 1) {
                            selection--;
                        } else {
                            selection = 5;
                        }
                        break;
                    case Canvas.DOWN:
                        if (selection != 5) {
                            selection++;
                        } else {
                            selection = 1;
                        }
                        break;
                    case Canvas.FIRE:
                        // FIRE maps the selection to an action: 1 starts a new GameScreen, 2 opens
                        // high score (state 4), 3 help (state 3), 4 about (state 7), 5 exits the
                        // MIDlet, and 6 toggles sound.
                        switch (selection) {
                            case 1:
                                try {
                                    screen = new GameScreen(this);
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                EggJumperCanvas.gameState = 1;
                                break;
                            case 2:
                                EggJumperCanvas.gameState = 4;
                                break;
                            case 3:
                                EggJumperCanvas.gameState = 3;
                                break;
                            case 4:
                                EggJumperCanvas.gameState = 7;
                                break;
                            case 5:
                                midlet.notifyDestroyed();
                                break;
                            case 6:
                                soundOn = !soundOn;
                                break;
                        }
                        break;
                }
                switch (keyCode) {
                    // The '*' key toggles sound whatever item is selected.
                    case Canvas.KEY_STAR:
                        soundOn = !soundOn;
                        break;
                }
                return;
            case 3:
            case 4:
            case 7:
            case 8:
                // FIRE returns to the menu with Play highlighted.
                switch (getGameAction(keyCode)) {
                    case Canvas.FIRE:
                        EggJumperCanvas.gameState = 2;
                        selection = 1;
                        break;
                }
                switch (keyCode) {
                    // Key code -7 returns to the menu with the item that leads back to this screen
                    // highlighted; from help (state 3), for example, selection becomes 3, and from
                    // game over it becomes 1. Each later test sees the updated gameState, and
                    // since 2 matches none of them, only the first matching branch acts.
                    case -7:
                        if (EggJumperCanvas.gameState == 7) {
                            EggJumperCanvas.gameState = 2;
                            selection = 4;
                        }
                        if (EggJumperCanvas.gameState == 8) {
                            EggJumperCanvas.gameState = 2;
                            selection = 1;
                        }
                        if (EggJumperCanvas.gameState == 3) {
                            EggJumperCanvas.gameState = 2;
                            selection = 3;
                        }
                        if (EggJumperCanvas.gameState == 4) {
                            EggJumperCanvas.gameState = 2;
                            selection = 2;
                        }
                        break;
                }
                return;
            case 6:
                // FIRE and key code -6 both resume play with nothing highlighted, while key code
                // -7 leaves for the menu with Play highlighted.
                switch (getGameAction(keyCode)) {
                    case Canvas.FIRE:
                        EggJumperCanvas.gameState = 1;
                        selection = 0;
                        break;
                }
                switch (keyCode) {
                    case -7:
                        EggJumperCanvas.gameState = 2;
                        selection = 1;
                        break;
                    case -6:
                        EggJumperCanvas.gameState = 1;
                        selection = 0;
                        return;
                }
                return;
        }
    }

    /**
     * Draws the decimal digits of a non-negative int from fontStrip, one glyph per character, each
     * placed fontStrip width / 11 pixels right of the one before. For a 110-pixel strip, the digit
     * 7 is cut from x = 7 * 110 / 10 = 77 with width 10, and the second digit of a number lands at
     * x + 10.
     */
    final void drawNumber(Graphics g, int number, int x, int y) {
        String s = number + "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            g.drawRegion(fontStrip, (c - '0') * fontStrip.getWidth() / 10, 0,
                    fontStrip.getWidth() / 11, fontStrip.getHeight(), 0, x + i * fontStrip.getWidth() / 11, y, 0);
        }
    }

    /**
     * Each frame clears to white, draws the screen chosen by gameState, requests the next repaint
     * and then sleeps; the sleep also moves the startup from logo to splash to menu.
     */
    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        switch (gameState) {
            case 0:
                // The logo and splash are centred using the size captured in the constructor.
                g.drawImage(logo, (int) screenWidth / 2, (int) screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 9:
                g.drawImage(splash, (int) screenWidth / 2, (int) screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 2:
                // Anchor 3 is HCENTER | VCENTER, so the fixed coordinates in this menu are item
                // centres, the same centres handleMenuPointer tests; exit and sound sit 30 pixels
                // in from the bottom corners. Anchor 20 is TOP | LEFT. Each case draws the
                // highlighted image for the selected item and plain images for the rest.
                Graphics menuImage = g;
                EggJumperCanvas menu = this;
                menuImage.drawImage(menu.menuBg, 0, 0, 20);
                switch (menu.selection) {
                    case 1:
                        menuImage.drawImage(menu.playSelected, 260, 210, 3);
                        menuImage.drawImage(menu.highScoreImage, 160, 280, 3);
                        menuImage.drawImage(menu.helpImage, 260, 350, 3);
                        menuImage.drawImage(menu.aboutUsImage, 160, 420, 3);
                        menuImage.drawImage(menu.exitImage, (int) menu.screenWidth - 30, (int) menu.screenHeight - 30, 3);
                        menuImage.drawImage(menu.soundIcons[0], 30, (int) menu.screenHeight - 30, 3);

                        if (!menu.soundOn) {
                            menuImage.drawImage(menu.soundIcons[1], 30, (int) menu.screenHeight - 30, 3);
                        }
                        break;
                    case 2:
                        menuImage.drawImage(menu.highScoreSelected, 160, 280, 3);
                        menuImage.drawImage(menu.playImage, 260, 210, 3);
                        menuImage.drawImage(menu.helpImage, 260, 350, 3);
                        menuImage.drawImage(menu.aboutUsImage, 160, 420, 3);
                        menuImage.drawImage(menu.exitImage, (int) menu.screenWidth - 30, (int) menu.screenHeight - 30, 3);
                        menuImage.drawImage(menu.soundIcons[0], 30, (int) menu.screenHeight - 30, 3);

                        if (!menu.soundOn) {
                            menuImage.drawImage(menu.soundIcons[1], 30, (int) menu.screenHeight - 30, 3);
                        }
                        break;
                    case 3:
                        menuImage.drawImage(menu.helpSelected, 260, 350, 3);
                        menuImage.drawImage(menu.playImage, 260, 210, 3);
                        menuImage.drawImage(menu.highScoreImage, 160, 280, 3);
                        menuImage.drawImage(menu.aboutUsImage, 160, 420, 3);
                        menuImage.drawImage(menu.exitImage, (int) menu.screenWidth - 30, (int) menu.screenHeight - 30, 3);
                        menuImage.drawImage(menu.soundIcons[0], 30, (int) menu.screenHeight - 30, 3);
                        if (!menu.soundOn) {
                            menuImage.drawImage(menu.soundIcons[1], 30, (int) menu.screenHeight - 30, 3);
                        }
                        break;
                    case 4:
                        menuImage.drawImage(menu.aboutUsSelected, 160, 420, 3);
                        menuImage.drawImage(menu.playImage, 260, 210, 3);
                        menuImage.drawImage(menu.highScoreImage, 160, 280, 3);
                        menuImage.drawImage(menu.helpImage, 260, 350, 3);
                        menuImage.drawImage(menu.exitImage, (int) menu.screenWidth - 30, (int) menu.screenHeight - 30, 3);
                        menuImage.drawImage(menu.soundIcons[0], 30, (int) menu.screenHeight - 30, 3);
                        if (!menu.soundOn) {
                            menuImage.drawImage(menu.soundIcons[1], 30, (int) menu.screenHeight - 30, 3);
                        }
                        break;
                    case 5:
                        menuImage.drawImage(menu.exitSelected, (int) menu.screenWidth - 30, (int) menu.screenHeight - 30, 3);
                        menuImage.drawImage(menu.playImage, 260, 210, 3);
                        menuImage.drawImage(menu.highScoreImage, 160, 280, 3);
                        menuImage.drawImage(menu.helpImage, 260, 350, 3);
                        menuImage.drawImage(menu.aboutUsImage, 160, 420, 3);
                        menuImage.drawImage(menu.soundIcons[0], 30, (int) menu.screenHeight - 30, 3);
                        if (!menu.soundOn) {
                            menuImage.drawImage(menu.soundIcons[1], 30, (int) menu.screenHeight - 30, 3);
                        }
                        break;
                    case 6:
                        // The icon chosen here is drawn again at the end of this case.
                        if (menu.soundOn) {
                            menuImage.drawImage(menu.soundIcons[0], 30, (int) menu.screenHeight - 30, 3);
                        } else {
                            menuImage.drawImage(menu.soundIcons[1], 30, (int) menu.screenHeight - 30, 3);
                        }
                        menuImage.drawImage(menu.playImage, 260, 210, 3);
                        menuImage.drawImage(menu.highScoreImage, 160, 280, 3);
                        menuImage.drawImage(menu.helpImage, 260, 350, 3);
                        menuImage.drawImage(menu.aboutUsImage, 160, 420, 3);
                        menuImage.drawImage(menu.exitImage, (int) menu.screenWidth - 30, (int) menu.screenHeight - 30, 3);
                        menuImage.drawImage(menu.soundIcons[menu.soundOn ? 0 : 1], 30, (int) menu.screenHeight - 30, 3);
                        break;
                    // Selection 0, left by the pointer handler after a release or a press outside
                    // every item, draws all items unhighlighted.
                    default:
                        menuImage.drawImage(menu.playImage, 260, 210, 3);
                        menuImage.drawImage(menu.highScoreImage, 160, 280, 3);
                        menuImage.drawImage(menu.helpImage, 260, 350, 3);
                        menuImage.drawImage(menu.aboutUsImage, 160, 420, 3);
                        menuImage.drawImage(menu.exitImage, (int) menu.screenWidth - 30, (int) menu.screenHeight - 30, 3);
                        menuImage.drawImage(menu.soundIcons[0], 30, (int) menu.screenHeight - 30, 3);
                        if (!menu.soundOn) {
                            menuImage.drawImage(menu.soundIcons[1], 30, (int) menu.screenHeight - 30, 3);
                        }
                        break;
                }
                break;
            case 1:
                // Drawing during play is left entirely to the GameScreen.
                screen.paint(g);
                break;
            case 3:
                Graphics g2 = g;
                EggJumperCanvas help = this;
                g2.drawImage(
                        help.bgIndex == 0 ? help.backgrounds[0] : help.backgrounds[help.bgIndex], 0, 0, 20);
                g2.drawImage(help.helpBg, (int) (help.screenWidth / 2.0f), (int) (help.screenHeight / 2.0f), 3);
                g2.drawImage(help.homeIcon[0], (int) (help.screenWidth - help.homeIcon[0].getWidth()), (int) (help.screenHeight - help.homeIcon[0].getHeight()), 20);
                break;
            case 4:
                Graphics g3 = g;
                EggJumperCanvas highScore = this;
                g3.drawImage(
                        highScore.bgIndex == 0 ? highScore.backgrounds[0] : highScore.backgrounds[highScore.bgIndex], 0, 0, 20);
                g3.drawImage(highScore.highScoreBg, (int) (highScore.screenWidth / 2.0f), (int) (highScore.screenHeight / 2.0f), 3);
                // Centres the number by moving left by half its width, length * strip width / 20.
                // For 123 on a 110-pixel strip, that is 3 * 110 / 20 = 16 pixels left of centre,
                // with the digits drawn 10 pixels apart.
                String s = highScore.highScore + "";
                int n = (int) (highScore.screenWidth / 2.0f) - s.length() * highScore.fontStrip.getWidth() / 20;
                highScore.drawNumber(g3, highScore.highScore, n, (int) highScore.screenHeight / 2 - 10);
                // TOP | LEFT anchoring at screen size minus icon size puts the home icon flush in
                // the bottom-right corner.
                g3.drawImage(highScore.homeIcon[0], (int) (highScore.screenWidth - highScore.homeIcon[0].getWidth()), (int) (highScore.screenHeight - highScore.homeIcon[0].getHeight()), 20);
                break;
            case 6:
                Graphics g4 = g;
                EggJumperCanvas gamePause = this;
                g4.drawImage(
                        gamePause.bgIndex == 0 ? gamePause.backgrounds[0] : gamePause.backgrounds[gamePause.bgIndex], 0, 0, 20);
                g4.drawImage(gamePause.pauseImage, (int) (gamePause.screenWidth / 2.0f), (int) (gamePause.screenHeight / 2.0f), 3);
                // The resume icon sits in the bottom-left corner and the home icon in the
                // bottom-right, where handlePausePointer tests for them.
                g4.drawImage(gamePause.pauseIcons[1], 0, (int) (gamePause.screenHeight - gamePause.pauseIcons[1].getHeight()), 20);
                g4.drawImage(gamePause.homeIcon[0], (int) (gamePause.screenWidth - gamePause.homeIcon[0].getWidth()), (int) (gamePause.screenHeight - gamePause.homeIcon[0].getHeight()), 20);
                switch (gamePause.selection) {
                    case 1:
                        g4.drawImage(gamePause.pauseIcons[1], 0, (int) (gamePause.screenHeight - gamePause.pauseIcons[1].getHeight()), 20);
                        break;
                    case 2:
                        g4.drawImage(gamePause.homeIcon[0], (int) (gamePause.screenWidth - gamePause.homeIcon[0].getWidth()), (int) (gamePause.screenHeight - gamePause.homeIcon[0].getHeight()), 20);
                }
                break;
            case 7:
                Graphics g5 = g;
                EggJumperCanvas about = this;
                g5.drawImage(
                        about.bgIndex == 0 ? about.backgrounds[0] : about.backgrounds[about.bgIndex], 0, 0, 20);
                g5.drawImage(about.aboutBg, (int) (about.screenWidth / 2.0f), (int) (about.screenHeight / 2.0f), 3);
                g5.drawImage(about.homeIcon[0], (int) (about.screenWidth - about.homeIcon[0].getWidth()), (int) (about.screenHeight - about.homeIcon[0].getHeight()), 20);
                break;
            case 8:
                Graphics g6 = g;
                EggJumperCanvas gameOver = this;
                g6.drawImage(
                        gameOver.bgIndex == 0 ? gameOver.backgrounds[0] : gameOver.backgrounds[gameOver.bgIndex], 0, 0, 20);
                g6.drawImage(gameOver.gameOverImage, (int) (gameOver.screenWidth / 2.0f), (int) (gameOver.screenHeight / 2.0f), 3);
                // Uses the same centring as the high-score screen, applied to the current score.
                String s2 = gameOver.score + "";
                int n2 = (int) (gameOver.screenWidth / 2.0f) - s2.length() * gameOver.fontStrip.getWidth() / 20;
                gameOver.drawNumber(g6, gameOver.score, n2, (int) gameOver.screenHeight / 2 - 10);
                g6.drawImage(gameOver.homeIcon[0], (int) (gameOver.screenWidth - gameOver.homeIcon[0].getWidth()), (int) (gameOver.screenHeight - gameOver.homeIcon[0].getHeight()), 20);
        }
        // Asking for the next repaint from inside paint keeps frames coming without a separate
        // loop; the sleeps below set the pace.
        repaint();


        try {
            // Startup timeline: the logo shows for one frame followed by a 50 ms sleep, then the
            // splash frame sleeps 1.5 s and switches to the menu, and the first menu frame sleeps
            // another 1.5 s; after that every frame sleeps 20 ms. Only the logo step checks
            // gameState, so the phase steps apply to whatever screen is current.
            if (gameState == 0) {
                Thread.sleep(50L);
                gameState = 9;
                phase = 0;
                return;
            }
            if (phase == 0) {
                Thread.sleep(1500L);
                gameState = 2;
                phase = 1;
                return;
            }
            if (phase == 1) {
                Thread.sleep(1500L);
                phase = 2;
                return;
            }
            Thread.sleep(20L);
            return;
        } catch (InterruptedException i) {
        }
    }

    /**
     * Requests one repaint; after that, paint keeps itself going.
     */
    public final void run() {
        try {
            Thread.sleep(0L);
            repaint();
        } catch (InterruptedException ie) {
        }
    }

    /**
     * True when (pointX, pointY) lies within w + margin and h + margin of (x1, y1) on each axis, so
     * w and h act as half-extents around a centre.
     */
    private static boolean hitTest(float x1, float y1, float w, float h, float pointX, float pointY, float margin) {
        if (Math.abs(pointX - x1) > w + margin) {
            return false;
        }
        if (Math.abs(pointY - y1) > h + margin) {
            return false;
        }
        return true;
    }

    /**
     * Hit-tests every menu item against the point and highlights the last one that matches. On
     * release (type 2) it does what FIRE does for that item and then clears the highlight. It
     * always returns true.
     */
    private boolean handleMenuPointer(int type, int x, int y) {
        selection = 0;
        // Each item is tested around the centre it is drawn at, using half its unselected image
        // size and a 2-pixel margin. For a 100 x 40 play image centred at (260, 210), a tap at
        // (305, 225) hits because 45 <= 52 and 15 <= 22. Where boxes overlap, later tests override
        // earlier ones.
        if (hitTest(160.0f, 420.0f, aboutUsImage.getWidth() / 2, aboutUsImage.getHeight() / 2, x, y, 2.0f)) {
            selection = 4;
        }
        if (hitTest(260.0f, 350.0f, helpImage.getWidth() / 2, helpImage.getHeight() / 2, x, y, 2.0f)) {
            selection = 3;
        }
        if (hitTest(260.0f, 210.0f, playImage.getWidth() / 2, playImage.getHeight() / 2, x, y, 2.0f)) {
            selection = 1;
        }
        if (hitTest(160.0f, 280.0f, highScoreImage.getWidth() / 2, highScoreImage.getHeight() / 2, x, y, 2.0f)) {
            selection = 2;
        }
        if (hitTest(screenWidth - 30.0f, screenHeight - 30.0f, exitImage.getWidth() / 2, exitImage.getHeight() / 2, x, y, 2.0f)) {
            selection = 5;
        }
        if (hitTest(30.0f, screenHeight - 30.0f, soundIcons[0].getWidth() / 2, soundIcons[0].getHeight() / 2, x, y, 2.0f)) {
            selection = 6;
        }
        if (type == 2) {
            switch (selection) {
                case 1:
                    try {
                        this.screen = new GameScreen(this);
                    } catch (IOException ex) {
                    }
                    gameState = 1;
                    break;
                case 2:
                    gameState = 4;
                    break;
                case 3:
                    gameState = 3;
                    break;
                case 4:
                    gameState = 7;
                    break;
                case 5:
                    midlet.notifyDestroyed();
                    break;
                case 6:
                    soundOn = !soundOn;
            }
            // Clearing selection after the release means no item stays highlighted once the finger
            // lifts.
            selection = 0;
        }
        return true;
    }

    /**
     * Two targets: the bottom-left resume icon sets selection 1 and the bottom-right home icon
     * sets 2. Releasing on resume returns to play, releasing on home returns to the menu, and then
     * the highlight is cleared.
     */
    private boolean handlePausePointer(int type, int x, int y) {
        selection = 0;
        // The icons' centres and half sizes are passed. The resume test uses the home icon's size.
        if (hitTest(homeIcon[0].getWidth() / 2, (int) (screenHeight - (float) homeIcon[0].getHeight() / 2), homeIcon[0].getWidth() / 2, homeIcon[0].getHeight() / 2, x, y, 2.0f)) {
            selection = 1;
        }
        // The centre is half an icon in from the bottom-right corner, matching where paint draws
        // the home icon.
        if (hitTest((int) (screenWidth - (float) homeIcon[0].getWidth() / 2), (int) (screenHeight - (float) homeIcon[0].getHeight() / 2), homeIcon[0].getWidth() / 2, homeIcon[0].getHeight() / 2, x, y, 2.0f)) {
            selection = 2;
        }
        if (type == 2) {
            switch (selection) {
                case 1:
                    gameState = 1;
                    break;
                case 2:
                    gameState = 2;
                    break;
            }
            selection = 0;
        }
        return true;
    }

    /**
     * Only the home icon responds: releasing on it returns to the menu, using the same centre and
     * size as the home test on the pause screen.
     */
    private boolean handleInfoPointer(int type, int x, int y) {
        selection = 0;
        if (hitTest((int) (screenWidth - (float) homeIcon[0].getWidth() / 2), (int) (screenHeight - (float) homeIcon[0].getHeight() / 2), homeIcon[0].getWidth() / 2, homeIcon[0].getHeight() / 2, x, y, 2.0f)) {
            selection = 1;
        }
        if (type == 2) {
            switch (selection) {
                case 1:
                    gameState = 2;
                    break;
            }
            selection = 0;
        }
        return true;
    }

    /**
     * Starts the single jump player when sound is on; any exception from start, including one from
     * a player that failed to load, is swallowed.
     */
    public final void playJumpSound(int i) {
        try {
            if (soundOn) {
                jumpSounds[0].start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads records 1 through getNumRecords and parses each as decimal text, so the last readable
     * record wins; the buffer grows when a record is longer than 5 bytes. For a record holding the
     * bytes of "1234", getRecord returns 4 and the result is 1234.
     */
    private int loadHighScore() {
        try {
            byte[] buf = new byte[5];
            for (int i = 1; i <= recordStore.getNumRecords(); i++) {
                if (recordStore.getRecordSize(i) > buf.length) {
                    buf = new byte[recordStore.getRecordSize(i)];
                }
                int si = recordStore.getRecord(i, buf, 0);
                storedHighScore = Integer.parseInt(new String(buf, 0, si));
            }
        } catch (Exception e) {
        }
        // Any exception, such as a null recordStore or text that is not a number, ends the loop;
        // the method then returns the last value parsed, which starts at 0.
        return storedHighScore;
    }

    /**
     * Saves only when score is strictly greater than the stored value; an equal score leaves the
     * store as it is.
     */
    public final void saveHighScore() {
        if (score <= loadHighScore()) {
            return;
        }
        // The store opened in the constructor is closed, deleted by name and opened again empty
        // before the new score is added through the recordStore reference. Both steps swallow
        // their exceptions.
        if (RecordStore.listRecordStores() != null) {
            try {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore("Egg Jumper");
                recordStore = RecordStore.openRecordStore("Egg Jumper", true);
            } catch (Exception ex) {
            }
        }
        // Stored as the score's decimal text, the form loadHighScore parses; after a successful
        // reset this is the store's only record, with ID 1.
        String s = score + "";
        byte[] rec = s.getBytes();
        try {
            recordStore.addRecord(rec, 0, rec.length);
        } catch (Exception ex) {
        }
    }
}
