/*
 * Holds the player's position, speeds, lives and the egg last reached.
 */
package brilenor;

public final class PlayerState {
    float posX, posY, velocity, drift;
    int hitIndex, hitType;
    boolean flying;
    int lives;
    
    public PlayerState()
    {
        this.flying = false;
    }


}
