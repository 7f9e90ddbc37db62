package brilenor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Game MIDlet. The system calls startApp again on every resume, so the canvas and its animation
 * thread are created only once.
 */
public class BrileNor extends MIDlet implements CommandListener {

  // The single instance of the game screen.
  private EggJumperCanvas screen = null;
  

  // Keeps track of whether the game has started.
  public boolean gamestart;

  // Called when the application is started or resumed.
   
  public void startApp() {
  
    try
    {
      // gamestart stays true after the first start, so a resume never creates a second canvas or
      // animation thread.
      if (!gamestart) {
        // First time started, create graphics engine.
        screen = new EggJumperCanvas(this);
        Display.getDisplay(this).setCurrent(screen);

        // Create a new animation thread.
        Thread animation = new Thread(screen);
        animation.start();
        gamestart = true;
      } else {
       
        // On resume, any state other than 6 becomes 8; state 6 is left unchanged.
        if (EggJumperCanvas.gameState != 6 || EggJumperCanvas.gameState == 8) {
          EggJumperCanvas.gameState = 8;
        }
      }
    }
    catch (Exception ex)
    {      
    }
  }

  /** This method is called when the application is moved to background */
  public void pauseApp() {
      try
      {            
          // If pauseApp runs before startApp, screen is null, and the catch swallows the
          // exception.
          screen.jumpSounds[0].stop();    
          // A game in state 1 moves to state 6 when the app goes to the background.
          if (EggJumperCanvas.gameState == 1)
          {
            EggJumperCanvas.gameState = 6;
          }
          if (EggJumperCanvas.gameState == 6)
          {
            EggJumperCanvas.gameState = 6;
          }
          if (EggJumperCanvas.gameState == 8)
          {
            EggJumperCanvas.gameState = 8;
          }
      }
      catch (Exception exp)
      {
          
      }
    
  }

  // Called when application is torn down by the system.
  public void destroyApp(boolean unconditional){

  }

  // Handle commands sent to application. Not supported.
  public void commandAction(Command c, Displayable s) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
