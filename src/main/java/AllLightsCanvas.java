/*
 * Runs a lights-toggling puzzle on a full-screen MIDP canvas. A background thread ticks about
 * every 100 ms, advancing timers and animations for the current screen and requesting a repaint.
 * paint and keyPressed both dispatch on the static screen code to a draw method and a key method
 * for each screen. Key handling and the tick's state updates lock the canvas, so a screen change
 * made by a key is complete before the next tick reads it. Starting a level builds a LightsBoard
 * from a preset pattern with a time limit, and the tick then moves to the cleared screen when the
 * board is solved or to the end menu when time runs out. The level and the music flag persist in
 * record 1 of a record store; they are read in the constructor and written on exit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One canvas draws every screen and also serves as the Runnable that drives the frame loop.
 */
public final class AllLightsCanvas extends Canvas implements Runnable {
    public String[] creditLines;
    public String[] helpLines;
    /**
     * Replaced on every startLevel and null until the first one runs. drawGame, drawLevelCleared
     * and drawEndMenu use it, and those screens are only reached after a level has started.
     */
    public LightsBoard board;
    /**
     * Screen codes as used by paint and keyPressed: 0 splash, 2 main menu, 4 help, 5 about, 6
     * options, 8 game, 9 pause, 10 level cleared, 11 time-out end menu, 12 all levels clear.
     */
    public static int screen = 0;
    /**
     * Current level, 1 to 14. It is static and is shadowed by startLevel's parameter, which is why
     * startLevel assigns it through the class name.
     */
    public static int level = 1;
    /**
     * Only the lengths of these three arrays are read here, as cursor limits and loop counts. The
     * labels themselves are cut from menuTextImage.
     */
    public String[] mainMenuItems;
    public String[] pauseMenuItems;
    public String[] endMenuItems;
    /**
     * Each row is {x, y, width, height} of one label inside menuTextImage, in the same order as
     * its item array. The end menu rows repeat the pause menu's Restart and To MainMenu rows.
     */
    public int[][] mainMenuBounds;
    public int[][] pauseMenuBounds;
    public int[][] endMenuBounds;
    public static Image logoImage;
    public static Image menuTextImage;
    public static Image backgroundImage;
    public static Image successFailureImage;
    public static Image numberImage;
    public static Image aboutBackgroundImage;
    public static Image mainMenuBackground1Image;
    public static Image mainMenuBackground2Image;
    public static Image digitImage;
    public static Image questionImage;
    public static Image handImage;
    /**
     * startTime is pushed forward by the length of each pause, so elapsed counts only unpaused
     * time. All three values are in milliseconds.
     */
    public long startTime;
    public long elapsed;
    public long timeLimit;
    public MusicPlayer music;
    public boolean musicOn;
    /**
     * Slot 0 is the level that Continue resumes; slot 1 is the music flag, 1 for on and 0 for off.
     */
    public int[] saveData;
    public long pausedAt;
    public long resumedAt;
    /**
     * Animation counters: animFrame cycles 0-3 on the main menu, digitFrame cycles 0-3 for the
     * low-time flash, and questionFrame cycles 0-2 in the game.
     */
    public int animFrame;
    public int digitFrame;
    public int questionFrame;
    public int mainMenuIndex;
    public int helpPage;
    public int aboutPage;
    public int pauseMenuIndex;
    public int endMenuIndex;
    /**
     * Counts splash ticks; see run.
     */
    public int introCounter;
    /**
     * The frame loop in run keeps going while this is true.
     */
    public boolean running;

    /**
     * Loads every image, opens the save store, restores the level and music flag, and starts the
     * frame thread. Any exception while loading skips the rest of the try block, but the thread
     * still starts.
     */
    public AllLightsCanvas(AllLightsMidlet midlet) {
        this.creditLines = new String[]{"Brightpix is a prof-", "essional company which", "deals in mobile games", "and other mobile prod-", "ucts,you can find the", "best and cheapest", "games here which can", "make your game ex-", "perience much more", "wonderful,each game is", "selected carefully by", "our professional staffs", "in order to make you", "satisfied.If you have", "any questions or sugg-", "estions, please login", "our website www.bright", "pix.example to find the", "answers or email us at", "support@brightpix", ".example,we will be always", "there waiting for you!"};
        this.helpLines = new String[]{"There are several lights.", "Some are on, the others are off.", "Move the focus to one light,", "after pressing the key,the light", "one will be off, and the dark one will", "be on, and other lights around it", "will change at the same time.", "Try to light all the lights.", "Operation:", "In the game:", "Use direction keys to move focus", "Navigation up key : Move up", "Navigation down key : Move down", "Navigation left key : Turn left", "Navigation right key : Turn right", "Left soft key: Menu", "Menu:", "Navigation  key : Select", "Left soft key : Confirm", "Right soft key: Back"};
        this.mainMenuItems = new String[]{"New Game", "Continue", "Optioin", "Help", "About", "Exit"};
        this.pauseMenuItems = new String[]{"Continue", "Restart", "To MainMenu"};
        this.endMenuItems = new String[]{"Restart", "To MainMenu"};
        this.mainMenuBounds = new int[][]{new int[]{20, 9, 88, 22}, new int[]{20, 196, 76, 14}, new int[]{20, 80, 66, 22}, new int[]{19, 128, 40, 23}, new int[]{18, 37, 55, 16}, new int[]{18, 104, 40, 19}};
        this.pauseMenuBounds = new int[][]{new int[]{20, 195, 76, 15}, new int[]{19, 56, 63, 19}, new int[]{19, 176, 115, 16}};
        this.endMenuBounds = new int[][]{new int[]{19, 56, 63, 19}, new int[]{19, 176, 115, 16}};
        this.musicOn = true;
        this.saveData = new int[2];
        this.pausedAt = 0;
        this.resumedAt = 0;
        this.animFrame = 0;
        this.digitFrame = 0;
        this.questionFrame = 0;
        this.mainMenuIndex = 0;
        this.helpPage = 0;
        this.pauseMenuIndex = 0;
        this.endMenuIndex = 0;
        this.introCounter = 0;
        this.running = true;
        // The canvas takes the whole display, which the fixed 240x320 clip rectangles used below
        // depend on.
        this.setFullScreenMode(true);
        try {
            logoImage = Image.createImage("/logo.png");
            menuTextImage = Image.createImage("/menuText.png");
            backgroundImage = Image.createImage("/background.png");
            successFailureImage = Image.createImage("/successfailure.png");
            Image.createImage("/chess.png");
            numberImage = Image.createImage("/number.png");
            mainMenuBackground1Image = Image.createImage("/mainMenuBackground1.png");
            mainMenuBackground2Image = Image.createImage("/mainMenuBackground2.png");
            digitImage = Image.createImage("/digit.png");
            questionImage = Image.createImage("/wenhao.png");
            aboutBackgroundImage = Image.createImage("/aboutBackground.png");
            handImage = Image.createImage("/hand.png");
            this.music = new MusicPlayer("/backgroundMusic.mid");
            RecordStoreHelper.openStore("AllLights", true);
            try {
                // On a first run the store is empty, so the defaults (level 1, music on) are
                // written as record 1 before loadInts reads it back.
                if (RecordStoreHelper.recordStore.getNumRecords() == 0) {
                    this.saveData[0] = 1;
                    this.saveData[1] = 1;
                    RecordStoreHelper.saveInts(1, this.saveData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reads record 1 into saveData whether it was just written or already existed.
            RecordStoreHelper.loadInts(1, this.saveData);
            // Only a stored value of exactly 1 turns music on; any other value turns it off.
            if (this.saveData[1] == 1) {
                this.musicOn = true;
            } else {
                this.musicOn = false;
            }
            if (this.musicOn) {
                this.music.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The thread starts last, so the first tick sees every field already set.
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Draws whichever screen the static code selects. Code 1, and any code not listed, leaves the
     * frame undrawn.
     */
    public final void paint(Graphics g) {
        switch (screen) {
            case 0: {
                this.drawSplash(g);
                break;
            }
            case 12: {
                this.drawAllLevelsClear(g);
                break;
            }
            case 2: {
                this.drawMainMenu(g);
                break;
            }
            case 6: {
                this.drawOptions(g);
                break;
            }
            case 4: {
                this.drawHelp(g);
                break;
            }
            case 5: {
                this.drawAbout(g);
                break;
            }
            case 8: {
                this.drawGame(g);
                break;
            }
            case 9: {
                this.drawPauseMenu(g);
                break;
            }
            case 11: {
                this.drawEndMenu(g);
                break;
            }
            case 10: {
                this.drawLevelCleared(g);
                break;
            }
            case 1: {
                break;
            }
        }
    }

    /**
     * Centres the logo on a white background. With a 240-wide screen and a 100-wide logo, x = (240
     * - 100) / 2 = 70.
     */
    public final void drawSplash(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(logoImage, (this.getWidth() - logoImage.getWidth()) / 2, (this.getHeight() - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * For each item, the clip is sized to the label and the sheet is shifted so the label's sheet
     * position lands on the clip. Items are centred horizontally, 30 px apart from y = 120. The
     * 13x13 marker then sits at x 40, 3 px below the selected item's top.
     */
    public final void drawPauseMenu(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(aboutBackgroundImage, 0, 0, 0);
        for (int i = 0; i < this.pauseMenuItems.length; ++i) {
            int x = (this.getWidth() - this.pauseMenuBounds[i][2]) / 2;
            int y = 120 + 30 * i;
            g.setClip(x, y, this.pauseMenuBounds[i][2], this.pauseMenuBounds[i][3]);
            int translateX = x - this.pauseMenuBounds[i][0];
            int translateY = y - this.pauseMenuBounds[i][1];
            g.drawImage(menuTextImage, translateX, translateY, 0);
        }
        g.setClip(40, 123 + this.pauseMenuIndex * 30, 13, 13);
        g.drawImage(numberImage, -177, 123 + this.pauseMenuIndex * 30 - 16, 0);
    }

    /**
     * Reuses the success crop from successFailureImage: a clip of 83 px starting at y 50, with the
     * sheet shifted up by 110 px. The text below it is then drawn with the full-screen clip
     * restored.
     */
    public final void drawAllLevelsClear(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(aboutBackgroundImage, 0, 0, 0);
        g.setClip(0, 50, 240, 83);
        g.drawImage(successFailureImage, 0, -110, 0);
        g.setClip(0, 0, 240, 320);
        g.setColor(255, 0, 0);
        g.drawString(" All levels clear!", 120, 240, Graphics.TOP | Graphics.HCENTER);
        g.drawString(" press any key to mainmenu", 120, 260, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the background, then two crops of mainMenuBackground2Image. The second crop switches
     * between two sheet offsets as animFrame changes (0-1 and 2-3). Only the selected item's label
     * is drawn, at the bottom of the screen.
     */
    public final void drawMainMenu(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(mainMenuBackground1Image, 0, 0, 0);
        g.setClip(20, 20, 116, 60);
        g.drawImage(mainMenuBackground2Image, 20, 20, 0);
        g.setClip(100, 90, 110, 46);
        if (this.animFrame == 0 || this.animFrame == 1) {
            g.drawImage(mainMenuBackground2Image, -18, 83, 0);
        } else if (this.animFrame == 2 || this.animFrame == 3) {
            g.drawImage(mainMenuBackground2Image, -18, 35, 0);
        }
        g.setClip(0, 0, 240, 320);
        int posX = this.mainMenuBounds[this.mainMenuIndex][0];
        int posY = this.mainMenuBounds[this.mainMenuIndex][1];
        int width = this.mainMenuBounds[this.mainMenuIndex][2];
        int height = this.mainMenuBounds[this.mainMenuIndex][3];
        // centre the selected item's label inside the 113x23 box at (67, 265)
        int translateX = 67 + (113 - width) / 2;
        int translateY = 265 + (23 - height) / 2;
        g.setClip(translateX, translateY, width, height);
        // The sheet is drawn at (79 - 20, 265 - 9) = (59, 256), so the label's corner at (20, 9)
        // in the sheet lands on (79, 265) inside the clip.
        g.drawImage(menuTextImage, translateX - posX, translateY - posY, 0);
    }

    /**
     * The clip is reset first because the previous frame may have left a small clip set. The music
     * value only reflects musicOn; handleOptionsKey changes it.
     */
    public final void drawOptions(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(aboutBackgroundImage, 0, 0, 0);
        g.setColor(255, 255, 255);
        g.drawString("Music:", 90, 100, 0);
        g.setColor(255, 0, 0);
        if (this.musicOn) {
            g.drawString("On", 140, 100, 0);
        } else {
            g.drawString("Off", 140, 100, 0);
        }
        g.setColor(255, 255, 0);
        g.drawString("back", this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * helpPage picks the page. The third page's rows start at (16 - 15) * 20 + 60 = 80, one row
     * lower than the first two pages.
     */
    public final void drawHelp(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(aboutBackgroundImage, 0, 0, 0);
        if (this.helpPage == 0) {
            g.setColor(255, 255, 0);
            g.drawString(" down >", 120, 264, Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            for (int i = 0; i < 8; ++i) {
                g.drawString(this.helpLines[i], 40, i * 20 + 60, 0);
            }
        } else if (this.helpPage == 1) {
            g.setColor(255, 255, 0);
            g.drawString("< up | down >", 120, 264, Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            for (int i = 8; i < 16; ++i) {
                g.drawString(this.helpLines[i], 40, (i - 8) * 20 + 60, 0);
            }
        } else {
            g.setColor(255, 255, 0);
            g.drawString("< up  ", 120, 264, Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            for (int i = 16; i < this.helpLines.length; ++i) {
                g.drawString(this.helpLines[i], 40, (i - 15) * 20 + 60, 0);
            }
        }
        g.setColor(255, 255, 0);
        g.drawString("back", this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * aboutPage picks the page. Page 0 draws 11 lines from y 30 in 20 px steps; page 1 draws the
     * remaining 11. Any other value draws only the footer.
     */
    public final void drawAbout(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(aboutBackgroundImage, 0, 0, 0);
        if (this.aboutPage == 0) {
            g.setColor(255, 255, 0);
            g.drawString(" |down >", 120, 294, Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            for (int i = 0; i < 11; ++i) {
                g.drawString(this.creditLines[i], 40, i * 20 + 30, 0);
            }
        } else if (this.aboutPage == 1) {
            g.setColor(255, 255, 0);
            g.drawString("< up | ", 120, 294, Graphics.BOTTOM | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            for (int i = 11; i < this.creditLines.length; ++i) {
                g.drawString(this.creditLines[i], 40, (i - 11) * 20 + 30, 0);
            }
        }
        g.setColor(255, 255, 0);
        g.drawString("back", this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws the board, then recomputes the remaining whole seconds from the clock on each paint,
     * independent of the tick.
     */
    public final void drawGame(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.board.draw(g);
        this.elapsed = System.currentTimeMillis() - this.startTime;
        // Integer division truncates toward zero. For example, 40000 ms limit and 12345 ms elapsed
        // give 27655 / 1000 = 27 seconds.
        long timeLeft = (this.timeLimit - this.elapsed) / 1000;
        g.setClip(14, 40, 72, 23);
        g.drawImage(numberImage, 14, 17, 0);
        // Under 10 seconds, the timer header strip is redrawn each frame from one of four rows of
        // numberImage, 23 px apart, cycling with digitFrame.
        if (timeLeft < 10) {
            ++this.digitFrame;
            this.digitFrame %= 4;
            g.setClip(14, 40, 72, 23);
            g.drawImage(numberImage, 14, 40 - this.digitFrame * 23, 0);
        }
        // Splits the seconds into digits. For 125: hundreds = 1, tens = (125 - 100) / 10 = 2, ones
        // = 125 - 100 - 20 = 5.
        int hundreds = (int)(timeLeft / 100);
        int tens = (int)((timeLeft - 100 * hundreds) / 10);
        int ones = (int)(timeLeft - 100 * hundreds - 10 * tens);
        g.setClip(30, 70, 14, 16);
        // digitImage holds 14 px wide digit cells side by side. Shifting it left by digit * 14
        // places that cell in the 14x16 clip; for hundreds = 1 the sheet is drawn at x 16.
        g.drawImage(digitImage, 30 - hundreds * 14, 70, 0);
        g.setClip(44, 70, 14, 16);
        g.drawImage(digitImage, 44 - tens * 14, 70, 0);
        g.setClip(58, 70, 14, 16);
        g.drawImage(digitImage, 58 - ones * 14, 70, 0);
        g.setClip(0, 0, 240, 320);
        g.setColor(255, 255, 0);
        // The bold font is only for the level label, and the old font is restored afterwards.
        Font oldFont = g.getFont();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString(new StringBuffer().append("Level : ").append(Long.toString(level)).toString(), 110, 40, 0);
        g.setFont(oldFont);
        g.setClip(60, 220, 28, 42);
        // questionFrame picks one of three sheet offsets for each of the three 18x35 clips, so the
        // sprites step through frames.
        ++this.questionFrame;
        this.questionFrame %= 3;
        if (this.questionFrame == 0) {
            g.setClip(51, 198, 18, 35);
            g.drawImage(questionImage, 51, 198, 0);
            g.setClip(67, 230, 18, 35);
            g.drawImage(questionImage, 49, 230, 0);
            g.setClip(103, 221, 18, 35);
            g.drawImage(questionImage, 67, 221, 0);
        } else if (this.questionFrame == 1) {
            g.setClip(51, 198, 18, 35);
            g.drawImage(questionImage, 15, 198, 0);
            g.setClip(67, 230, 18, 35);
            g.drawImage(questionImage, 67, 230, 0);
            g.setClip(103, 221, 18, 35);
            g.drawImage(questionImage, 85, 221, 0);
        } else {
            g.setClip(51, 198, 18, 35);
            g.drawImage(questionImage, 33, 198, 0);
            g.setClip(67, 230, 18, 35);
            g.drawImage(questionImage, 31, 230, 0);
            g.setClip(103, 221, 18, 35);
            g.drawImage(questionImage, 103, 221, 0);
        }
    }

    /**
     * The board stays visible under the success crop (the same crop as drawAllLevelsClear). The
     * clip is reset first because drawGame leaves a small clip set.
     */
    public final void drawLevelCleared(Graphics g) {
        g.setClip(0, 0, 240, 320);
        this.board.draw(g);
        g.setClip(0, 50, 240, 83);
        g.drawImage(successFailureImage, 0, -110, 0);
        g.setClip(0, 0, 240, 320);
        g.setColor(255, 255, 0);
        g.drawString("press any key to continue!", 50, 240, 0);
    }

    /**
     * The board stays visible under the top 113 px of successFailureImage. The two end-menu labels
     * are centred 30 px apart from y 140, and the marker follows endMenuIndex as in the pause
     * menu.
     */
    public final void drawEndMenu(Graphics g) {
        this.board.draw(g);
        g.setClip(0, 10, 240, 113);
        g.drawImage(successFailureImage, 0, 10, 0);
        for (int i = 0; i < this.endMenuItems.length; ++i) {
            int x = (this.getWidth() - this.endMenuBounds[i][2]) / 2;
            int y = 140 + 30 * i;
            g.setClip(x, y, this.endMenuBounds[i][2], this.endMenuBounds[i][3]);
            int translateX = x - this.endMenuBounds[i][0];
            int translateY = y - this.endMenuBounds[i][1];
            g.drawImage(menuTextImage, translateX, translateY, 0);
        }
        g.setClip(40, 143 + this.endMenuIndex * 30, 13, 13);
        g.drawImage(numberImage, -177, 143 + this.endMenuIndex * 30 - 16, 0);
    }

    /**
     * Holds the canvas lock, the same one the tick in run uses, so a key's state change is never
     * interleaved with a tick's update.
     */
    public final synchronized void keyPressed(int keyCode) {
        switch (screen) {
            case 1: {
                screen = 2;
                break;
            }
            case 2: {
                this.handleMainMenuKey(keyCode);
                break;
            }
            case 6: {
                this.handleOptionsKey(keyCode);
                break;
            }
            case 4: {
                this.handleHelpKey(keyCode);
                break;
            }
            case 5: {
                this.handleAboutKey(keyCode);
                break;
            }
            case 8: {
                this.handleGameKey(keyCode);
                break;
            }
            case 9: {
                this.handlePauseKey(keyCode);
                break;
            }
            case 11: {
                this.handleEndKey(keyCode);
                break;
            }
            case 12: {
                this.handleWinKey(keyCode);
                break;
            }
            // Any key after a cleared level advances the level. screen is set to 8 before
            // startLevel so that startLevel can replace it with 12 once the level passes 14.
            case 10: {
                ++level;
                screen = 8;
                this.startLevel(level);
            }
        }
    }

    /**
     * Key code -6 acts on the highlighted item directly. The same key code is then also run
     * through getGameAction: up/left and right/down move the highlight within 0 to 5, and fire
     * acts on it.
     */
    public final void handleMainMenuKey(int keyCode) {
        switch (keyCode) {
            case -6: {
                switch (this.mainMenuIndex) {
                    case 0: {
                        screen = 8;
                        this.startLevel(1);
                        break;
                    }
                    case 1: {
                        // Continue resumes the level stored in slot 0 of the save data.
                        level = this.saveData[0];
                        screen = 8;
                        this.startLevel(level);
                        break;
                    }
                    case 2: {
                        screen = 6;
                        break;
                    }
                    case 3: {
                        screen = 4;
                        break;
                    }
                    case 4: {
                        screen = 5;
                        break;
                    }
                    case 5: {
                        this.saveAndExit();
                    }
                }
            }
        }
        switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT: {
                --this.mainMenuIndex;
                // The index is clamped at 0; for example, pressing up on New Game leaves it at 0.
                if (this.mainMenuIndex >= 0) break;
                this.mainMenuIndex = 0;
                return;
            }
            case Canvas.RIGHT:
            case Canvas.DOWN: {
                ++this.mainMenuIndex;
                // The index is clamped at the last item, 5 (Exit).
                if (this.mainMenuIndex <= this.mainMenuItems.length - 1) break;
                this.mainMenuIndex = this.mainMenuItems.length - 1;
                return;
            }
            case Canvas.FIRE: {
                switch (this.mainMenuIndex) {
                    case 0: {
                        screen = 8;
                        this.startLevel(1);
                        return;
                    }
                    case 1: {
                        level = this.saveData[0];
                        screen = 8;
                        this.startLevel(level);
                        return;
                    }
                    case 2: {
                        screen = 6;
                        return;
                    }
                    case 3: {
                        screen = 4;
                        return;
                    }
                    case 4: {
                        screen = 5;
                        return;
                    }
                    case 5: {
                        this.saveAndExit();
                        return;
                    }
                    default:
                }
            }
        }
    }

    /**
     * Key code -5 toggles music and -7 returns to the main menu. After any key the player is
     * started or stopped to match musicOn. The flag is only saved by saveAndExit.
     */
    public final void handleOptionsKey(int keyCode) {
        if (keyCode == -5) {
            this.musicOn = !this.musicOn;
        }
        if (keyCode == -7) {
            screen = 2;
        }
        if (this.musicOn) {
            this.music.start();
        } else {
            this.music.stop();
        }
    }

    /**
     * Codes -2 and -4 page forward and -1 and -3 page back, clamped to pages 0-2. -7 returns to
     * the menu, and the page is kept for the next visit.
     */
    public final void handleHelpKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                screen = 2;
                break;
            }
            case -4: 
            case -2: {
                ++this.helpPage;
                if (this.helpPage <= 2) break;
                this.helpPage = 2;
                break;
            }
            case -3: 
            case -1: {
                --this.helpPage;
                if (this.helpPage >= 0) break;
                this.helpPage = 0;
                return;
            }
        }
    }

    /**
     * Same paging as help but over two pages, clamped to 0-1.
     */
    public final void handleAboutKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                screen = 2;
                break;
            }
            case -4: 
            case -2: {
                ++this.aboutPage;
                if (this.aboutPage <= 1) break;
                this.aboutPage = 1;
                break;
            }
            case -3: 
            case -1: {
                --this.aboutPage;
                if (this.aboutPage >= 0) break;
                this.aboutPage = 0;
                return;
            }
        }
    }

    /**
     * Same two-step handling as the main menu: -6 acts directly, and getGameAction moves or fires.
     * Index 0 resumes, 1 restarts the current level, and 2 goes to the main menu.
     */
    public final void handlePauseKey(int keyCode) {
        switch (keyCode) {
            case -6: {
                switch (this.pauseMenuIndex) {
                    case 0: {
                        screen = 8;
                        this.resumedAt = System.currentTimeMillis();
                        // Shifts the start forward by the pause length. For example, paused at
                        // 10000 and resumed at 15000 adds 5000, so elapsed resumes where it
                        // stopped.
                        this.startTime += this.resumedAt - this.pausedAt;
                        break;
                    }
                    case 1: {
                        // startLevel runs before screen is set to 8, so if it ever set 12, that
                        // value would be overwritten by 8.
                        this.startLevel(level);
                        screen = 8;
                        break;
                    }
                    case 2: {
                        screen = 2;
                        break;
                    }
                }
            }
        }
        switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT: {
                --this.pauseMenuIndex;
                if (this.pauseMenuIndex >= 0) break;
                this.pauseMenuIndex = 0;
                return;
            }
            case Canvas.RIGHT:
            case Canvas.DOWN: {
                ++this.pauseMenuIndex;
                if (this.pauseMenuIndex <= this.pauseMenuItems.length - 1) break;
                this.pauseMenuIndex = this.pauseMenuItems.length - 1;
                return;
            }
            case Canvas.FIRE: {
                switch (this.pauseMenuIndex) {
                    case 0: {
                        screen = 8;
                        this.resumedAt = System.currentTimeMillis();
                        this.startTime += this.resumedAt - this.pausedAt;
                        return;
                    }
                    case 1: {
                        this.startLevel(level);
                        screen = 8;
                        return;
                    }
                    case 2: {
                        screen = 2;
                        return;
                    }
                    default:
                }
            }
        }
    }

    /**
     * Same pattern with two items: restart the current level, or go to the main menu.
     */
    public final void handleEndKey(int keyCode) {
        switch (keyCode) {
            case -6: {
                switch (this.endMenuIndex) {
                    case 0: {
                        this.startLevel(level);
                        screen = 8;
                        break;
                    }
                    case 1: {
                        screen = 2;
                        break;
                    }
                }
            }
        }
        switch (this.getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT: {
                --this.endMenuIndex;
                if (this.endMenuIndex >= 0) break;
                this.endMenuIndex = 0;
                return;
            }
            case Canvas.RIGHT:
            case Canvas.DOWN: {
                ++this.endMenuIndex;
                if (this.endMenuIndex <= this.endMenuItems.length - 1) break;
                this.endMenuIndex = this.endMenuItems.length - 1;
                return;
            }
            case Canvas.FIRE: {
                switch (this.endMenuIndex) {
                    case 0: {
                        this.startLevel(level);
                        screen = 8;
                        return;
                    }
                    case 1: {
                        screen = 2;
                        return;
                    }
                    default:
                }
            }
        }
    }

    /**
     * Any key returns to the main menu from the all-levels-clear screen.
     */
    public final void handleWinKey(int keyCode) {
        screen = 2;
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Each tick updates state for the current screen, requests a repaint, and sleeps for whatever
     * remains of 100 ms. A tick that took 100 ms or more runs the next one immediately.
     */
    public final void run() {
        while (this.running) {
            long frameStart = System.currentTimeMillis();
            // a key is handled whole before the loop looks at the screen again
            synchronized (this) {
                switch (screen) {
                    case 0: {
                        // Because of the post-increment, counter values 0 through 20 stay on the
                        // splash, and the value 21 switches to the menu. That is 22 ticks, about
                        // 2.2 s at the 100 ms pace.
                        if (this.introCounter++ <= 20) break;
                        screen = 2;
                        break;
                    }
                    case 8: {
                        this.updateGame();
                        break;
                    }
                    case 2: {
                        ++this.animFrame;
                        this.animFrame %= 4;
                    }
                }
            }
            this.repaint();
            long duration = System.currentTimeMillis() - frameStart;
            if (duration >= 100) continue;
            try {
                Thread.sleep(100 - duration);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The time-out check runs first and the solved check second, so if both hold in the same tick
     * the cleared screen wins.
     */
    public final void updateGame() {
        this.elapsed = System.currentTimeMillis() - this.startTime;
        long timeLeft = (this.timeLimit - this.elapsed) / 1000;
        // Since the division truncates toward zero, timeLeft only goes below 0 once elapsed passes
        // the limit by a full second. For example, -999 / 1000 is 0.
        if (timeLeft < 0) {
            screen = 11;
        }
        if (this.board.isSolved()) {
            screen = 10;
        }
    }

    /**
     * Builds the board for the level and resets the clock. Any level above 14 leads to the
     * all-clear screen instead, without changing the level or the board.
     */
    public final void startLevel(int level) {
        if (level > 14) {
            screen = 12;
            return;
        }
        AllLightsCanvas.level = level;
        this.startTime = System.currentTimeMillis();
        // Each level adds 10 seconds: level 1 gets 40000 ms and level 14 gets 170000 ms.
        this.timeLimit = (30 + level * 10) * 1000;
        switch (level) {
            case 1: {
                this.board = null;
                // Levels 1-6 use a 3x3 board, 7-13 a 4x4 board, and 14 a 5x5 board. Each case sets
                // its starting lights on a new board.
                this.board = new LightsBoard(3, 3);
                this.board.lights[0][1] = true;
                this.board.lights[1][1] = true;
                this.board.lights[2][0] = true;
                this.board.lights[2][1] = true;
                this.board.lights[2][2] = true;
                break;
            }
            case 2: {
                this.board = null;
                this.board = new LightsBoard(3, 3);
                this.board.lights[0][2] = true;
                this.board.lights[1][1] = true;
                this.board.lights[1][2] = true;
                this.board.lights[2][0] = true;
                this.board.lights[2][1] = true;
                this.board.lights[2][2] = true;
                break;
            }
            case 3: {
                this.board = null;
                this.board = new LightsBoard(3, 3);
                this.board.lights[0][1] = true;
                this.board.lights[0][2] = true;
                this.board.lights[1][0] = true;
                this.board.lights[2][0] = true;
                this.board.lights[2][2] = true;
                break;
            }
            case 4: {
                this.board = null;
                this.board = new LightsBoard(3, 3);
                this.board.lights[0][2] = true;
                this.board.lights[1][1] = true;
                this.board.lights[2][0] = true;
                break;
            }
            case 5: {
                this.board = null;
                this.board = new LightsBoard(3, 3);
                this.board.lights[0][0] = true;
                this.board.lights[0][2] = true;
                this.board.lights[2][0] = true;
                this.board.lights[2][2] = true;
                break;
            }
            case 6: {
                this.board = null;
                this.board = new LightsBoard(3, 3);
                // Levels 6, 13 and 14 explicitly set every cell to false.
                this.board.lights[0][0] = false;
                this.board.lights[0][1] = false;
                this.board.lights[0][2] = false;
                this.board.lights[1][0] = false;
                this.board.lights[1][1] = false;
                this.board.lights[1][2] = false;
                this.board.lights[2][0] = false;
                this.board.lights[2][1] = false;
                this.board.lights[2][2] = false;
                break;
            }
            case 7: {
                this.board = null;
                this.board = new LightsBoard(4, 4);
                this.board.lights[1][0] = true;
                this.board.lights[1][3] = true;
                this.board.lights[3][0] = true;
                this.board.lights[3][1] = true;
                this.board.lights[3][2] = true;
                this.board.lights[3][3] = true;
                break;
            }
            case 8: {
                this.board = null;
                this.board = new LightsBoard(4, 4);
                this.board.lights[0][1] = true;
                this.board.lights[0][2] = true;
                this.board.lights[2][1] = true;
                this.board.lights[2][2] = true;
                this.board.lights[3][0] = true;
                this.board.lights[3][1] = true;
                this.board.lights[3][2] = true;
                this.board.lights[3][3] = true;
                break;
            }
            case 9: {
                this.board = null;
                this.board = new LightsBoard(4, 4);
                this.board.lights[0][1] = true;
                this.board.lights[0][2] = true;
                this.board.lights[1][0] = true;
                this.board.lights[1][3] = true;
                this.board.lights[2][0] = true;
                this.board.lights[2][3] = true;
                this.board.lights[3][1] = true;
                this.board.lights[3][2] = true;
                break;
            }
            case 10: {
                this.board = null;
                this.board = new LightsBoard(4, 4);
                this.board.lights[0][1] = true;
                this.board.lights[1][1] = true;
                this.board.lights[1][2] = true;
                this.board.lights[1][3] = true;
                this.board.lights[2][1] = true;
                this.board.lights[3][0] = true;
                this.board.lights[3][1] = true;
                this.board.lights[3][2] = true;
                this.board.lights[3][3] = true;
                break;
            }
            case 11: {
                this.board = null;
                this.board = new LightsBoard(4, 4);
                this.board.lights[0][1] = true;
                this.board.lights[0][2] = true;
                this.board.lights[1][0] = true;
                this.board.lights[1][3] = true;
                this.board.lights[2][1] = true;
                this.board.lights[2][2] = true;
                break;
            }
            case 12: {
                this.board = null;
                this.board = new LightsBoard(4, 4);
                this.board.lights[2][0] = true;
                this.board.lights[2][1] = true;
                this.board.lights[2][2] = true;
                this.board.lights[2][3] = true;
                this.board.lights[3][1] = true;
                this.board.lights[3][2] = true;
                break;
            }
            case 13: {
                this.board = null;
                this.board = new LightsBoard(4, 4);
                for (int x = 0; x < 4; ++x) {
                    for (int y = 0; y < 4; ++y) {
                        this.board.lights[x][y] = false;
                    }
                }
                break;
            }
            case 14: {
                this.board = null;
                this.board = new LightsBoard(5, 5);
                for (int x = 0; x < 5; ++x) {
                    for (int y = 0; y < 5; ++y) {
                        this.board.lights[x][y] = false;
                    }
                }
            }
        }
        System.out.println(Integer.toString(level));
        System.out.println("setLevel end");
    }

    /**
     * Key code -6 switches to the pause screen and records the pause time that resuming later
     * subtracts. Every key, including -6, is then passed to the board's moveCursor.
     */
    public final void handleGameKey(int keyCode) {
        switch (keyCode) {
            case -6: {
                screen = 9;
                this.pausedAt = System.currentTimeMillis();
            }
        }
        this.board.moveCursor(keyCode);
    }

    /**
     * Stores the current level and the music flag into record 1, then ends the MIDlet. An
     * exception while saving skips notifyDestroyed and is ignored.
     */
    public final void saveAndExit() {
        try {
            this.saveData[0] = level;
            if (this.musicOn) {
                this.saveData[1] = 1;
            } else {
                this.saveData[1] = 0;
            }
            RecordStoreHelper.saveInts(1, this.saveData);
            AllLightsMidlet.instance.notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
