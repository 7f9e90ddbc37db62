/*
 * Runs one frame of the jumping game on each paint call. It applies gravity and scrolling to the
 * player, moves, recycles and hit-tests the eggs held in the shared canvas object, and then draws
 * the background, eggs, player and score. All positions are fractions of the screen size and are
 * multiplied by the canvas width and height only when drawing. Input arrives through keyPressed
 * and handlePointer, which start a jump or set the shared game state. The constructor calls reset
 * to lay out the eggs and the player's starting egg before any frame runs.
 */
package brilenor;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {
    /**
     * Owner of the shared eggs, images, score and screen size that this class reads and changes
     * every frame.
     */
    private EggJumperCanvas screen;
    private PlayerState player = new PlayerState();
    /**
     * Counts painted frames; it picks the wings flight image and drives tick.
     */
    private int frame;
    private int tick;
    /**
     * Frames left during which gravity is skipped, so a bounce keeps its full upward speed; set to
     * 100 after each bounce.
     */
    private int cooldown = 0;
    /**
     * True only while a fall off the bottom is handled, so that landOnEgg makes a wings nest land
     * the player instead of bouncing them.
     */
    private boolean pendingHit;

    GameScreen(EggJumperCanvas mainCanvas) throws IOException
    {
        screen = mainCanvas;        
        reset();
    }

    /**
     * Advances the game by one step and then draws it, so the game's speed follows how often the
     * canvas is repainted.
     */
    protected final void paint(Graphics g) {
        int i;
        int j;

        // The player fell below the bottom edge: this costs a life and 10 points, and the player
        // is then placed on the nearest egg from the top of the screen, because posY is reset to 0
        // before the search.
        if (player.posY > 1) {
            System.out.println("Play 1 Sound");
            pendingHit = true;

            if (pendingHit) {
                player.posY = 0;
                player.lives--;
                screen.score -= 10;
                landOnEgg();
                
                pendingHit = false;
            }
            // Lives start at 5 in reset and drop only here, so five falls set state 8.
            if (player.lives == 0)
            {                
                EggJumperCanvas.gameState = 8;
            }

        }
       
        if (player.flying && player.hitType == 2)
        {
            System.out.println("Play 1 Sound 0");
        }
          if (player.flying && player.hitType == 1)
        {
            System.out.println("Play 4 Sound");
        }
       
        // Above 0.6 of the height the player is held in place and the world scrolls instead: drift
        // takes the upward speed, and the eggs and side strips move down by it. The extra 0.001 is
        // always applied because drift is at most zero here, so scrolling is at least 0.001 per
        // frame whenever the player is that high.
        if (player.posY < 0.6f) {
        
            player.drift = -Math.abs(player.velocity);

            if (player.drift < 0.001f) {
                player.drift -= 0.001f;
            }

            player.posY = 0.6f;
        } else {
            player.drift = 0;
        }

        // Gravity adds 0.002 per frame. A jump at -0.040 takes 20 frames to reach zero speed and
        // rises 0.42 of the screen height, the sum of 0.040 down to 0.002.
        if (player.flying) {
            player.posY += player.velocity;

            if (cooldown <= 0) {
                player.velocity += 0.002f;
            } else {
                cooldown--;
            }

            // After a bounce off an egg or a wings nest, falling faster than 0.01 lands the player
            // on the nearest egg at or below them without waiting for an overlap.
            if (player.velocity > 0.01f && (player.hitType == 1 || player.hitType == 2)) {
                landOnEgg();
            }
        }

        for (i = 0; i < screen.eggs.length; i++) 
        {
            
            
            // Eggs scroll down by the drift and swing sideways; flipping the sign of the speed at
            // 0.2 and 0.8 keeps them inside that band.
            screen.eggs[i].posY += -player.drift;
            screen.eggs[i].posX += screen.eggs[i].speed;

            if (screen.eggs[i].posX > 0.8f) {
                screen.eggs[i].speed = -Math.abs(screen.eggs[i].speed);
                
            }
            if (screen.eggs[i].posX < 0.20f) {
                screen.eggs[i].speed = Math.abs(screen.eggs[i].speed);
               
            }
            // An egg below 1.10 is recycled 0.30 above the highest egg, found as the smallest posY
            // and never above 0. For example, with the top egg at -0.2 the recycled egg goes to
            // -0.5.
            if (screen.eggs[i].posY > 1.10f) {
                screen.eggs[i].posY = 0.0f;
                for (j = 0; j < screen.eggs.length; j++) 
                {
                    if (screen.eggs[j].posY < screen.eggs[i].posY)
                    {
                        screen.eggs[i].posY = screen.eggs[j].posY;
                    }
                }
                screen.eggs[i].posY -= 0.30f;
                screen.eggs[i].kind = 0;

                float min = 0.010f;
                float max = 0.020f;
                // nextFloat is in [0,1), so the remainder by 0.010 plus 0.010 gives a speed in
                // [0.010, 0.020).
                screen.eggs[i].speed = (new Random().nextFloat() % (max - min)) + min;

                // nextInt can be negative, but the remainder is 0 for about one value in four; the
                // egg then becomes kind 1 or 2 depending on whether the clock value is even or
                // odd.
                if ((screen.random.nextInt() % 4) == 0) {
                    screen.eggs[i].kind = (int) ((System.currentTimeMillis() % 2) + 1);
                }
            }

            // The hit test uses a third of the nest size as the half-extent and a third of the
            // flying image width as the margin. It applies only while falling (velocity above 0)
            // and never to the egg the player occupies (kind 3).
            if (player.flying) {
                if (
                        overlaps(
                        screen.eggs[i].posX, screen.eggs[i].posY, (screen.nest.getWidth() / screen.screenWidth) / 3, (screen.nest.getHeight() / screen.screenHeight) / 3,
                        player.posX, player.posY, (screen.playerFlying[0].getWidth() / screen.screenWidth) / 3) && screen.eggs[i].kind != 3 && player.velocity > 0) 
                {
                    // Only the egg the player occupies should be kind 3, so the previous one is
                    // cleared first.
                    for (j = 0; j < screen.eggs.length; j++) 
                    {
                        if (screen.eggs[j].kind == 3) {
                            screen.eggs[j].kind = 0;
                        }
                    }
                    // A wings nest gives 40 extra points and launches the player again with 100
                    // frames without gravity; any other kind ends the flight.
                    if (screen.eggs[i].kind == 2) 
                    {
                        screen.score += 40;
                        
                        cooldown = 100;
                        player.velocity = -0.040f;
                    } 
                    else 
                    {
                        player.flying = false;
                        System.out.println("Play 3 Sound");
                    }
                    if (screen.eggs[i].kind == 1) 
                    {
                        // For egg slots 4, 9 and so on, a real egg costs 50 once the score is at
                        // least 100, before its usual 10 bonus.
                        if (i % 5 == 4 && screen.score >= 100) 
                        {
                            screen.score -= 50;
                            
                        }
                       screen.score += 10;
                    }

                    // hitType remembers which kind was reached and chooses the flight images and
                    // the auto-landing rule above. Kind 3 marks the egg as occupied so that the
                    // standing player is drawn there.
                    player.hitType = screen.eggs[i].kind;
                    screen.score += 10;
                    player.hitIndex = i;
                    screen.eggs[i].kind = 3;
                    // The high score is saved every time it is beaten, which can happen on each
                    // egg hit.
                    if (screen.highScore < screen.score)
                    {
                        screen.highScore = screen.score;
                        screen.saveHighScore();
                    }
                }
            } else {
                // While standing, the player rides the occupied egg, including its sideways swing
                // and its scrolling.
                player.posX = screen.eggs[player.hitIndex].posX;
                player.posY = screen.eggs[player.hitIndex].posY;
            }
        }

        // The two side strips scroll at half the drift and leapfrog: a strip that passes the
        // bottom is placed one screen height above the other, so they tile without a gap.
        screen.firstSideY += -player.drift / 2;

        screen.secondSideY += -player.drift / 2;

        if (screen.firstSideY > 1) {
            screen.firstSideY = screen.secondSideY - 1;
        }
        if (screen.secondSideY > 1) {
            
            screen.secondSideY = screen.firstSideY - 1;
        }
        frame++;

        // tick advances every third frame, so each of the 4 standing images stays on screen for 3
        // frames.
        if (frame % 3 == 0) {
            tick++;
        }

        // Drawing order matters: background, side strips, eggs, then the player and the score
        // display on top.
        g.drawImage(screen.backgrounds[screen.bgIndex], 0, 0, 0);
        g.drawImage(screen.sideImages[screen.bgIndex], 0, (int) (screen.firstSideY * screen.screenHeight), Graphics.TOP | Graphics.LEFT);
        g.drawImage(screen.sideImages[screen.bgIndex], 0, (int) (screen.secondSideY * screen.screenHeight), Graphics.TOP | Graphics.LEFT);

        // Kind 0 is an empty nest, 1 an egg image chosen by slot index and drawn under the nest, 2
        // the wings nest, and 3 the egg where the standing player is drawn instead.
        for (i = 0; i < screen.eggs.length; i++) {
            if (screen.eggs[i].kind == 0) {
                g.drawImage(screen.nest, (int) (screen.eggs[i].posX * screen.screenWidth), (int) (screen.eggs[i].posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            }

            if (screen.eggs[i].kind == 1) {                
                g.drawImage(screen.eggImages[i % 5], (int) (screen.eggs[i].posX * screen.screenWidth), (int) (screen.eggs[i].posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(screen.nest, (int) (screen.eggs[i].posX * screen.screenWidth), (int) (screen.eggs[i].posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            }

            if (screen.eggs[i].kind == 2) {
                g.drawImage(screen.wingsNest, (int) (screen.eggs[i].posX * screen.screenWidth), (int) (screen.eggs[i].posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            }
            if (screen.eggs[i].kind == 3 && !player.flying) {
                g.drawImage(screen.playerStanding[tick % 4], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        if (player.flying && player.hitType == 1)
        {
            g.drawImage(screen.playerFlying[0], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
        }
        
        if (player.flying && player.hitType == 2) {            
            // Wings flight shows images 5, 6 and 7 on frames 1, 5 and 9 of every ten, and image 0
            // otherwise.
            switch (frame % 10) {
                default:
                    g.drawImage(screen.playerFlying[0], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 1:
                    
                    g.drawImage(screen.playerFlying[5], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 5:
                    g.drawImage(screen.playerFlying[6], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 9:
                   
                    g.drawImage(screen.playerFlying[7], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
        }

        // Ordinary flight picks one of five images by speed band; for example, velocity -0.025
        // falls between -0.03 and -0.02 and draws image 1.
        if (player.flying && player.hitType == 0) {
            if (player.velocity < -0.03f) {
                
                g.drawImage(screen.playerFlying[0], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            } else if (player.velocity < -0.02f) {
                g.drawImage(screen.playerFlying[1], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            } else if (player.velocity < -0.01f) {
                g.drawImage(screen.playerFlying[2], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            } else if (player.velocity < 0) {
                g.drawImage(screen.playerFlying[3], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(screen.playerFlying[4], (int) (player.posX * screen.screenWidth), (int) (player.posY * screen.screenHeight), Graphics.HCENTER | Graphics.VCENTER);
            }
        }

       
        screen.drawNumber(g, screen.score, 0, 0);

        // Pause icon at the bottom-left, life icon three icon widths from the right edge, and the
        // lives count half-way along it.
        g.drawImage(screen.pauseIcons[0], 0, (int) (screen.screenHeight - screen.pauseIcons[0].getHeight()), Graphics.TOP | Graphics.LEFT);

        g.drawImage(screen.lifeIcon, (int) (screen.screenWidth - (screen.lifeIcon.getWidth() * 3)), 0, Graphics.TOP | Graphics.LEFT);

        screen.drawNumber(g, player.lives, (int) (screen.screenWidth - (screen.lifeIcon.getWidth() * 1.5)), 0);
    }

    /**
     * Box test with inclusive edges: true when the point lies within halfWidth plus margin
     * horizontally and halfHeight plus margin vertically of the centre. For example, centre 0.5
     * with halfWidth 0.05 and margin 0.02 accepts x from 0.43 to 0.57.
     */
    private static boolean overlaps(float x1, float y1, float halfWidth, float halfHeight, float x2, float y2, float margin) {
        if (   Math.abs(x2 - x1) <= halfWidth + margin && Math.abs(y2 - y1) <= halfHeight + margin) 
        {
            return true;
        } 
        else
        {
            return false;
        }
    }

    // Initialize player and egg positions.
    private void reset() {

        // The side strips start one screen apart, so one sits exactly below the other.
        screen.firstSideY = 0;
        screen.secondSideY = 1;

      

        screen.score = 0;
        
        cooldown = 0;

        float posX;
        float posY;
        float speed;

        // Egg i starts at posY 0.3*i, posX 0.1*i and speed 0.005*(i+1), so egg 2 is at (0.2, 0.6)
        // where the player begins. At least three eggs are needed because egg 2 is used below.
        for (int i = 0; i < screen.eggs.length; i++) {
            speed = 0.005f * (i + 1);
            posY = 0.30f * i;
            posX = 0.1f * i;
            screen.eggs[i].posX = posX;
            screen.eggs[i].posY = posY;
            screen.eggs[i].speed = speed;
            screen.eggs[i].kind = 0;
            

        }
   
        screen.eggs[2].kind = 3;

        // Start position is taken from the egg at the previous hit index.
        posX = screen.eggs[player.hitIndex].posX;
        posY = screen.eggs[player.hitIndex].posY;

        // On the first reset hitIndex is still 0, so the start position comes from egg 0. Because
        // flying is false, the first paint moves the player onto egg 2.
        player.hitIndex = 2;
        player.flying = false;
        player.hitType = 0;
        player.velocity = 0;
        player.posX = posX;
        player.posY = posY;

        player.lives = 5;
        
        // bgIndex alternates between 0 and 1 on each reset; a negative value rises by one per
        // reset.
        if (screen.bgIndex <= 0) {
            screen.bgIndex++;
        } else {
            screen.bgIndex = 0;
        }
       
    }
    // Handle pointer events.

    final boolean handlePointer(int event, int x, int y) {
        // The home icon sits at the bottom-left corner; a pointer within 5 pixels of its box marks
        // it selected.
        screen.selection = 0;

        if (overlaps(screen.homeIcon[0].getWidth() / 2, (int) (screen.screenHeight - screen.homeIcon[0].getHeight() / 2), screen.homeIcon[0].getWidth() / 2, screen.homeIcon[0].getHeight() / 2, x, y, 5)) {
            screen.selection = 1;
        }

        // Only event 2 acts: it sets game state 6 on the home icon, or otherwise starts a jump if
        // the player is standing. Every event is reported as handled.
        switch (event) {
           

            case 2:
                if (screen.selection == 1) {
                    EggJumperCanvas.gameState = 6;
                    screen.selection = 0;
                } else if (!player.flying) {
                    System.out.println("Play Sound 2");
                    screen.playJumpSound(0);
                    player.flying = true;
                    player.velocity = -0.040f;
                }
                break;
        }
        return true;
    }
    // Handle key presses.
    // Called when user presses a key on the keypad.

    public final void keyPressed(int keyCode) {
        // Fire starts the same jump as a tap, at -0.040 upward, and only while standing.
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            
            case Canvas.FIRE:
                if (!player.flying) {
                    screen.playJumpSound(0);
                    player.flying = true;
                    player.velocity = -0.040f;
                }
                break;
        }

        // Key codes -6 and -7 set game state 6, as the home icon does, whatever the game action.
        if (keyCode == -7 || keyCode == -6) 
        {
            EggJumperCanvas.gameState = 6;
            screen.selection = 0;
        }
       
    }

    /**
     * Picks the egg with the smallest posY that is at or below the player and above 1. For
     * example, a player at 0 with eggs at -0.3, 0.3 and 0.6 gets 0.3. If no egg qualifies, egg 0
     * is used.
     */
    private void landOnEgg() {
        int i;
        int j = 0;

        float min = 1;

        for (i = 0; i < screen.eggs.length; i++) {
            if (screen.eggs[i].posY >= player.posY && min > screen.eggs[i].posY) {
                min = screen.eggs[i].posY;
                j = i;
            }
        }

        // Clears the old occupied mark first, so the chosen egg is the only one left as kind 3.
        for (i = 0; i < screen.eggs.length; i++) {
            if (screen.eggs[i].kind == 3) {
                screen.eggs[i].kind = 0;
            }

        }

        // A real egg, or a wings nest outside a fall, bounces the player with 10 extra points and
        // 100 gravity-free frames. Otherwise the player stops flying and the paint loop snaps them
        // onto the egg.
        if (screen.eggs[j].kind == 1 || (screen.eggs[j].kind == 2 && !pendingHit))
        {
            screen.score += 10;

            cooldown = 100;
            player.velocity = -0.040f;
        } 
        else 
        {
            player.flying = false;
            System.out.println("Play Sound 3");
        }

        // The same 10 points and occupied mark as a direct hit in paint.
        player.hitType = screen.eggs[j].kind;
        screen.score += 10;
        player.hitIndex = j;
        screen.eggs[j].kind = 3;
    }
}
