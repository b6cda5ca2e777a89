package lanredex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class AirHockeyMIDlet extends MIDlet {

	public static String version;
	private Display display;
	private GameCanvas canvas = null;
	public static AirHockeyMIDlet instance;


	
	public AirHockeyMIDlet() {
		instance = this; 

        version = getAppProperty("MIDlet-Version");
   
        canvas = new GameCanvas();

		
		String s;
		// Only a "MoreGames" property equal to TRUE in any letter case keeps the entry; a missing
		// property drops it.
		if (( s = getAppProperty("LANREDEX-MoreGames") ) != null && s.toUpperCase().equals("TRUE") ) {}	
		else {	// no "more games" entry: link the neighbouring menu items to each other
			// The previous item's next and below links skip straight to the following item, so
			// navigation never lands on the hidden entry.
			GameCanvas.moreGamesPrevItem.next = GameCanvas.moreGamesNextItem;		
			GameCanvas.moreGamesPrevItem.below = GameCanvas.moreGamesNextItem;
			GameCanvas.moreGamesNextItem.index = 5;
			GameCanvas.moreGamesNextItem.previous = GameCanvas.moreGamesPrevItem;
		} 						
		
        display = Display.getDisplay(this);

        display.setCurrent(canvas);

 
					}

	/**
	 * Each call starts the frame loop on a new thread on the same canvas; resumeGame first waits
	 * for the loop that the pause ended.
	 */
	public final void startApp() {


		// Timing is reset on resume so the time spent paused is not counted as one long frame.
		GameCanvas.resumeGame();  
		GameCanvas.resetTiming();  	
 		GameCanvas.paused = false;
		GameCanvas.stopped = false;
		
		Thread thread = new Thread( canvas );
		thread.start();
        

	}

	/**
	 * The paused flag is set only after pauseGame has run.
	 */
	public final void pauseApp() {
		GameCanvas.pauseGame();

				GameCanvas.paused = true;
	}

	public final void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

}
