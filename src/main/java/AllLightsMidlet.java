/*
 * Entry point of the game: the constructor puts the MIDlet in a static field, and startApp shows
 * one shared AllLightsCanvas, building it on the first call only; pause and destroy do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class AllLightsMidlet extends MIDlet {

    /* static fields */
    public static AllLightsMidlet instance;
    public static AllLightsCanvas gameScreen;

    public AllLightsMidlet() {
        instance = this;
    }

    public final void startApp() throws MIDletStateChangeException {

        if (gameScreen == null) {
            gameScreen = new AllLightsCanvas(this);
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean isForced) throws MIDletStateChangeException {
    }

}
