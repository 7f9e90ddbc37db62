/*
 * Holds one egg's screen-fraction position, sideways speed and kind.
 */
package brilenor;

public final class Egg {
    float posX, posY, speed;
    int kind;
    
}
