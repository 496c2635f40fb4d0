/*
 * Runs the whole game screen as one FullCanvas state machine: the int state picks what paint draws
 * and how keyPressed reacts. Most draw methods also step the shared frameTimer and switch state
 * when it runs out, so each animation moves one step per paint call. Start-up goes loading bar,
 * transition, intro, then main menu. A round goes blocks lowered on lifts, covers dropped,
 * curtain, floor reveal, tile shuffling with BoardState on its own thread, curtain again, a pick
 * screen and then the scene for the chosen tile. Images are loaded lazily into fields and released
 * by switchState or at a scene's end, and the name entry and scorecard screens are handed to
 * OptionsScreen and GlobalScorecard through the MIDlet's Display.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ScreenKissCanvas extends FullCanvas {
    /**
     * Shown from the submit prompt by either soft key; configure gets true for the left soft key,
     * false for the right, plus the running total.
     */
    private OptionsScreen optionsScreen;
    /**
     * Holds the tile picks (firstPick and secondPick, where 6 means no pick), tileTypes per slot,
     * the shuffle delay and arrangeTiles, and is run as a Runnable on its own thread during the
     * shuffle.
     */
    private BoardState levelState;         //Main Game
    private GlobalScorecard highScoreScreen;   //Highscore
    /**
     * Centre x of block slot 0 in the lift scenes, with slots 22 px apart, chosen so the level + 2
     * slots are centred: (128 - (level + 1) * 22) / 2, e.g. 42 at level 1, giving slots at 42, 64
     * and 86.
     */
    private int originX;
    /**
     * Centre x of cover tile 0 in the shuffle scenes, with tiles 16 px apart; set to (128 - (level
     * + 1) * 16) / 2 before the floor reveal, e.g. 48 at level 1 for tiles at 48, 64 and 80.
     */
    private int coverOffsetX;
    /**
     * Round number from 1; a round shows level + 2 slots, indices 0 to level + 1. A winning scene
     * in round 4 ends the game instead of offering another round.
     */
    public int level;
    /**
     * Slot under the flag on the pick screen, kept within 0 to level + 1 by the left and right
     * keys; its tileTypes entry chooses the scene. Reset to 0 after the scene.
     */
    private int selectedIndex;
    /**
     * Sum of levelScore over finished rounds; static, so shared by every canvas and read by the
     * level and submit screens. Zeroed whenever state 4 is painted.
     */
    public static int totalScore;
    
    /**
     * Round score: set to 1500 when the lift scene ends, lowered by one per pick-screen frame,
     * zeroed if the scene does not lead to state 7, then added to totalScore.
     */
    public int levelScore;
    
    private ScreenKiss_N40 midlet;
    /**
     * Shared countdown for every timed state; each animating draw method lowers it once per paint
     * and acts when it reaches its end value, so its meaning depends on state.
     */
    private int frameTimer;
    /**
     * Screen code read by paint and keyPressed: 0 main menu, 1 pause menu, 2 help pages, 4
     * invitation, 5 game over, 6 scorecard notice, 7 level complete, 8 controls hint, 9 top five,
     * 10 intro, 11 loading, 14 submit prompt, 16 shuffle, 17 tile swap, 19 cover drop, 20 curtain,
     * 21 floor reveal, 23 pick screen, 24 lift scene, 25 tile scene, 26 transition.
     */
    public int state;
    /**
     * Page 0 to 2 of the help texts in state 2, but in state 19 the slot whose cover is falling,
     * counting from level + 1 down to -1; paint puts it back to 0 after the drop.
     */
    private int pageIndex;
    private Timer tickTimer;
    private boolean menuImagesLoaded;
    private boolean gameImagesLoaded;
    private TextPager textPanel;
    /**
     * Highlighted row of mainItems; wraps at both ends.
     */
    private int mainCursor;
    private int pauseCursor;
    private final String[] pauseItems = new String[]{"Save Game And Exit", "Continue", "New Game", "Exit Game"};
    private String[] mainItems = new String[]{"Start Game", "Instructions", "Top Score", "Global Scorecard", "About Lumo Games", "Exit"};
    private Image blackTextImage;
    private Image whiteTextImage;
    private Image yellowTextImage;
    private Image loadingImage;
    private Image introImage;
    private Image transitionImage;
    private Image buttonImage;
    private Image buttonSelectedImage;
    private Image cursorImage;
    private Image joystickImage;
    private Image showBackground;
    private Image logoImage;
    private Image[] reactionFrames;
    private Image overlayImage;
    private Image coverImage;
    private Image flagImage;
    private Image[] blockImages;
    private Image[] coverBlockImages;
    private Image coverTile;
    private Image firstBackground;
    private Image liftImage;
    private Image questionImage;
    private Image shadowImage;
     /**
      * False during the first curtain, which leads to the floor reveal; drawShuffle sets it
      * when the shuffle ends, so the next curtain leads to the pick screen instead.
      */
     private boolean shuffleDone;
    /**
     * State in force when the left soft key opened the pause menu; Continue restores it.
     */
    private int savedState;
    /**
     * Holds the frameTimer value saved when pausing, so Continue resumes the animation at the same
     * step.
     */
    private int savedFrameTimer;
    private Image triangleImage;
    private Image whiteMenuImage;
    

    /**
     * Creates the helper screens and the board, loads only the three start-up images and enters
     * the loading state with frameTimer at 20, the length of the loading bar run. A failed load is
     * printed and leaves that field null, and the draw methods for these three images check for
     * null.
     */
    public ScreenKissCanvas(ScreenKiss_N40 midlet) {
        this.midlet = midlet;
        this.tickTimer = new Timer();
        // RepaintTask gets this canvas and runs every 60 ms after a first 60 ms delay.
        this.tickTimer.schedule(new RepaintTask(this), 60L, 60L);
        frameTimer = 20;
        optionsScreen = new OptionsScreen(this.midlet);
        highScoreScreen = new GlobalScorecard(this.midlet);
        this.levelState = new BoardState(this, this.midlet);
        this.textPanel = new TextPager(128, 128);
        try {
            loadingImage = Image.createImage("/graphics/loading.png");
            introImage = Image.createImage("/graphics/intro.png");
            transitionImage = Image.createImage("/graphics/g2w.png");
        } catch (IOException error) {
            error.printStackTrace();
        }
        this.state = 11;
    }

    /**
     * Navigation and fire are handled per state through game actions; any other key is checked as
     * a raw soft key code, used only by states 6, 14 and 16 to 25. Handlers return right after
     * changing state, so one press triggers one action.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        if (gameAction == DOWN || gameAction == UP || gameAction == LEFT || gameAction == RIGHT || gameAction == FIRE) {
            switch (this.state) {
                case 0:
                    if (gameAction == DOWN) {
                        // Wraps downwards: with six items, cursor 5 becomes 6 % 6 = 0.
                        this.mainCursor = ++this.mainCursor % this.mainItems.length;
                        return;
                    }
                    if (gameAction == UP) {
                        if (this.mainCursor > 0) {
                            --this.mainCursor;
                            return;
                        }

                        // Up from the first row wraps to the last row.
                        this.mainCursor = this.mainItems.length - 1;
                        return;
                    }
                    if (gameAction == FIRE) {
                        this.activateMainItem();
                        return;
                    }
                    break;
                case 1:
                    if (gameAction == DOWN) {
                        this.pauseCursor = ++this.pauseCursor % this.pauseItems.length;
                        return;
                    }
                    if (gameAction == UP) {
                        if (this.pauseCursor > 0) {
                            --this.pauseCursor;
                            return;
                        }

                        this.pauseCursor = this.pauseItems.length - 1;
                        return;
                    }
                    if (gameAction == FIRE) {
                        this.activatePauseItem();
                        return;
                    }
                    break;
                case 2:
                    // Page moves stay within 0 to 2; fire returns to the main menu from any page.
                    if (gameAction == UP && this.pageIndex > 0) {
                        --this.pageIndex;
                    }

                    if (gameAction == DOWN && this.pageIndex < 2) {
                        ++this.pageIndex;
                    }

                    if (gameAction == FIRE) {
                        this.state = 0;
                        return;
                    }
                    break;
                case 4:
                    if (gameAction == FIRE) {
                        try {
                            // The free-play check comes before round 1; a record store error is
                            // printed and the new game starts anyway.
                            ActivationCanvas.checkAccess(this.midlet, this);
                        } catch (RecordStoreNotOpenException error) {
                            error.printStackTrace();
                        } catch (InvalidRecordIDException error) {
                            error.printStackTrace();
                        } catch (RecordStoreException error) {
                            error.printStackTrace();
                        }

                        if (!this.gameImagesLoaded) {
                            this.loadGameImages();
                        }

                        // A new game starts at round 1 with the lift scene of 30 frames and
                        // originX centred for level + 2 slots. Both picks are set to 6, the
                        // no-pick value, so drawShuffle sees no stale pair.
                        this.level = 1;
                        this.state = 24;
                        this.frameTimer = 30;
                        this.originX = (128 - (this.level + 1) * 22) / 2;
                        this.levelState.secondPick = 6;
                        this.levelState.firstPick = 6;
                        return;
                    }
                    break;
                case 5:
                    if (gameAction == FIRE) {
                        // Game over leads to the submit prompt; switchState also drops the round
                        // images, so a later round reloads them.
                        this.switchState(14);
                        return;
                    }
                    break;
                case 7:
                    if (gameAction == FIRE) {
                        if (!this.gameImagesLoaded) {
                            this.loadGameImages();
                        }

                        // Next round after a win: same setup as a new game, but level goes up by
                        // one, adding a slot and moving originX left by 11, e.g. from 42 in round
                        // 1 to 31 in round 2.
                        ++this.level;
                        this.state = 24;
                        this.frameTimer = 30;
                        this.originX = (128 - (this.level + 1) * 22) / 2;
                        this.levelState.secondPick = 6;
                        this.levelState.firstPick = 6;
                        return;
                    }
                    break;
                case 8:
                    if (gameAction == FIRE) {
                        this.state = 0;
                        return;
                    }
                    break;
                case 9:
                    if (gameAction == FIRE) {
                        this.state = 0;
                        return;
                    }
                    break;
                case 10:
                    if (gameAction == FIRE) {
                        // The intro image is not drawn again, so its reference is dropped.
                        this.state = 0;
                        this.introImage = null;
                        return;
                    }
                    break;
                case 23:
                    // Left and right move the flag within slots 0 to level + 1; at either end the
                    // press is ignored.
                    if (gameAction == LEFT) {
                        if (this.selectedIndex != 0) {
                            --this.selectedIndex;
                            return;
                        }
                        break;
                    }

                    if (gameAction == RIGHT) {
                        if (this.selectedIndex != this.level + 1) {
                            ++this.selectedIndex;
                            return;
                        }
                        break;
                    }

                    if (gameAction == FIRE) {
                        // Fire plays the scene for the kind of tile under the flag; loadScene
                        // moves to state 25.
                        this.loadScene(this.levelState.tileTypes[this.selectedIndex]);
                        return;
                    }
            }

            return;
        } else {
            // soft keys: -6 is the left one, -7 the right one
            switch (this.state) {
                case 6:
                    if (keyCode == -7) {
                        this.state = 0;
                    }

                    if (keyCode == -6) {
                        Display.getDisplay(this.midlet).setCurrent(this.highScoreScreen);
                        // The fetch waits until the form is shown, so that an error alert and the
                        // menu come after it.
                        Display.getDisplay(this.midlet).callSerially(new Runnable() {
                            public void run() {
                                highScoreScreen.fetchScores();
                            }
                        });
                    }
                    break;
                case 14:
                    if (keyCode == -7) {
                        // The right soft key opens the name entry with false and the left with
                        // true, both with the total so far.
                        this.optionsScreen.configure(false, totalScore);
                        Display.getDisplay(this.midlet).setCurrent(this.optionsScreen);
                    }

                    if (keyCode == -6) {
                        this.optionsScreen.configure(true, totalScore);
                        Display.getDisplay(this.midlet).setCurrent(this.optionsScreen);
                        return;
                    }
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    // In any round state the right soft key flips the MIDlet's pauseShown; while
                    // it is set, paint draws only the pause overlay and skips the state's draw
                    // method, so frameTimer and the animation stand still.
                    if (keyCode == -7) {
                        this.midlet.pauseShown = !this.midlet.pauseShown;
                        return;
                    }

                    if (keyCode == -6) {
                        // The left soft key opens the pause menu: state and frameTimer are saved
                        // for Continue, and pauseShown is left set, so after Continue the overlay
                        // shows until the right soft key clears it.
                        this.savedState = this.state;
                        this.savedFrameTimer = this.frameTimer;
                        this.state = 1;
                        this.midlet.pauseShown = true;
                        return;
                    }
            }

        }
    }

    /**
     * Prepares the scene for one tile kind: enters state 25 with 85 frames, then loads the overlay
     * and the reaction frames named /graphics/<kind>_<index>.png. Kinds 0 to 2 use two frames and
     * 3 to 5 three; kinds 0 to 3 take lip.png and 4 and 5 crack.png. For example kind 4 loads
     * 4_0.png, 4_1.png and 4_2.png.
     */
    private void loadScene(int tileKind) {
        this.frameTimer = 85;
        // switchState runs before loading, so the menu and round images are released first;
        // drawKissScene reloads the one background it needs.
        this.switchState(25);

        try {
            switch (tileKind) {
                default:
                    break;
                case 0:
                    this.reactionFrames = new Image[2];
                    this.overlayImage = Image.createImage("/graphics/lip.png");
                    break;
                case 1:
                    this.reactionFrames = new Image[2];
                    this.overlayImage = Image.createImage("/graphics/lip.png");
                    break;
                case 2:
                    this.reactionFrames = new Image[2];
                    this.overlayImage = Image.createImage("/graphics/lip.png");
                    break;
                case 3:
                    this.reactionFrames = new Image[3];
                    this.overlayImage = Image.createImage("/graphics/lip.png");
                    break;
                case 4:
                    this.reactionFrames = new Image[3];
                    this.overlayImage = Image.createImage("/graphics/crack.png");
                    break;
                case 5:
                    this.reactionFrames = new Image[3];
                    this.overlayImage = Image.createImage("/graphics/crack.png");
            }

            // This large cover is drawn only over the first five frames of the scene.
            this.coverImage = Image.createImage("/graphics/cover_big.png");

            for (int imageIndex = 0; imageIndex < this.reactionFrames.length; ++imageIndex) {
                this.reactionFrames[imageIndex] = Image.createImage("/graphics/" + tileKind + "_" + imageIndex + ".png");
            }
        } catch (IOException error) {
            error.printStackTrace();
        }

    }

    /**
     * Clips to the 128 x 128 screen and draws one state; the draw methods may change state or
     * frameTimer, so the next paint shows the next step.
     */
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 128, 128);

        // The pause overlay replaces every state except the pause menu itself, which stays visible
        // while pauseShown is true.
        if (this.midlet.pauseShown && this.state != 1) {
            drawBackdropRings(graphics);

            // btn02.png is loaded here as well because switchState may have released it during a
            // round.
            if (this.buttonSelectedImage == null) {
                try {
                    this.buttonSelectedImage = Image.createImage("/graphics/btn02.png");
                } catch (IOException error) {

                    error.printStackTrace();
                }

            }
            graphics.drawImage(this.buttonSelectedImage, 64, 64, 3);
                        this.textPanel.drawTitle(graphics, "pause", 64, 61, this.whiteMenuImage);


        } else {
            switch (this.state) {
                default:
                    break;
                case 0:
                    this.drawMenu(graphics, this.state);
                    break;
                case 1:
                    this.drawMenu(graphics, this.state);
                    break;
                case 2:
                    this.drawBackdrop(graphics);
                    this.drawHelpPage(graphics);
                    break;
                case 4:
                    // Showing the invitation zeroes the running total, so a new game starts from
                    // 0.
                    if (totalScore != 0) {
                        totalScore = 0;
                    }

                    this.drawBackdrop(graphics);
                    this.drawInvite(graphics);
                    break;
                case 5:
                    this.drawLevelComplete(graphics);
                    graphics.setColor(0);
                    graphics.fillRect(10, 32, 108, 20);
                    this.textPanel.drawTitle(graphics, "game over", 64, 34, this.whiteMenuImage);
                    break;
                case 6:
                    this.drawScorecardScreen(graphics);
                    break;
                case 7:
                    this.drawLevelComplete(graphics);
                    break;
                case 8:
                    this.drawBackdrop(graphics);
                    this.drawControlsHint(graphics);
                    break;
                case 9:
                    this.drawBackdrop(graphics);
                    this.drawTopFive(graphics);
                    break;
                case 10:
                    this.drawIntro(graphics);
                    break;
                case 11:
                    // Loading counts down here and drawLoading switches to the transition at 0;
                    // the 20 frames fill the bar.
                    --this.frameTimer;
                    this.drawLoading(graphics);
                    break;
                case 14:
                    if (!this.menuImagesLoaded) {
                        this.loadMenuImages();
                    }

                    this.drawBackdrop(graphics);
                    this.drawSubmitScreen(graphics);
                    break;
                case 16:
                    this.drawShuffle(graphics);
                    break;
                case 17:
                    this.drawTileSwap(graphics);
                    break;
                case 19:
                    this.drawCoverDrop(graphics);
                    // After slot 0's cover has landed pageIndex is -1: the curtain starts with 10
                    // frames and pageIndex goes back to 0.
                    if (this.pageIndex == -1) {
                        this.state = 20;
                        this.frameTimer = 10;
                        this.pageIndex = 0;
                    }
                    break;
                case 20:
                    this.drawCurtainClose(graphics);
                    break;
                case 21:
                    this.drawFloorReveal(graphics);
                    break;
                case 23:
                    this.drawPickScreen(graphics);
                    break;
                case 24:
                    this.drawLiftScene(graphics);
                    break;
                case 25:
                    this.drawKissScene(graphics);
                    break;
                case 26:
                    this.drawTransition(graphics);
            }

            return;
        }
    }

    /**
     * Plays the 85-frame scene for the tile under the flag. Phases come from frameTimer >> 3,
     * frameTimer divided by 8, running from 10 down to 0; each tile kind shows its reaction frames
     * and overlay in its own phases and places. At the end it chooses between the next round and
     * game over and frees the scene images.
     */
    private void drawKissScene(Graphics graphics) {
        if (this.showBackground == null) {
            try {
                this.showBackground = Image.createImage("/graphics/show_bg.png");
            } catch (IOException error) {
                error.printStackTrace();
            }
        }

        // Anchor 17 is HCENTER | TOP, so the background is centred on x 64.
        graphics.drawImage(this.showBackground, 64, 0, 17);
        switch (this.levelState.tileTypes[this.selectedIndex]) {
            default:
                break;
            case 0:
                // For kind 0: frame 0 shows while frameTimer is 72 or more, frame 1 from 71 down
                // to 48, and the overlay from 55 down, so frame 1 and the overlay overlap from 55
                // to 48.
                if (this.frameTimer >> 3 > 8) {
                    graphics.drawImage(this.reactionFrames[0], 22, 7, 20);
                } else if (this.frameTimer >> 3 > 5) {
                    graphics.drawImage(this.reactionFrames[1], 22, 7, 20);
                }

                if (this.frameTimer >> 3 < 7) {
                    graphics.drawImage(this.overlayImage, 45, 50, 20);
                }
                break;
            case 1:
                if (this.frameTimer >> 3 > 7) {
                    graphics.drawImage(this.reactionFrames[0], 22, 121, 36);
                } else if (this.frameTimer >> 3 > 6) {
                    graphics.drawImage(this.reactionFrames[1], 22, 120, 36);
                } else if (this.frameTimer >> 3 > 5) {
                    graphics.drawImage(this.reactionFrames[1], 22, 120, 36);
                }

                if (this.frameTimer >> 3 < 6) {
                    // The second reaction frame slides right as the timer falls: x = 118 - 2 *
                    // frameTimer, 24 at 47 and 118 at 0; anchor 36 is BOTTOM | LEFT.
                    graphics.drawImage(this.reactionFrames[1], 118 - (this.frameTimer << 1), 120, 36);
                    graphics.drawImage(this.overlayImage, 40, 60, 20);
                }

                if (this.frameTimer >> 3 < 5) {
                    graphics.drawImage(this.overlayImage, 50, 70, 20);
                }

                if (this.frameTimer >> 3 < 4) {
                    graphics.drawImage(this.overlayImage, 70, 60, 20);
                }

                if (this.frameTimer >> 3 < 3) {
                    graphics.drawImage(this.overlayImage, 90, 70, 20);
                }
                break;
            case 2:
                if (this.frameTimer >> 3 > 7) {
                    graphics.drawImage(this.reactionFrames[0], 22, 7, 20);
                } else if (this.frameTimer >> 3 > 5) {
                    graphics.drawImage(this.reactionFrames[1], 22, 7, 20);
                }

                if (this.frameTimer >> 3 < 7) {
                    graphics.drawImage(this.overlayImage, 49, 58, 20);
                }
                break;
            case 3:
                if (this.frameTimer >> 3 > 4) {
                    if (this.frameTimer >> 3 > 8) {
                        graphics.drawImage(this.reactionFrames[0], 45, 155, 36);
                    } else if (this.frameTimer >> 3 > 6) {
                        graphics.drawImage(this.reactionFrames[1], 46, 155, 36);
                    } else if (this.frameTimer >> 3 > 4) {
                        graphics.drawImage(this.reactionFrames[2], 45, 42, 20);
                    }
                }

                if (this.frameTimer >> 3 < 6) {
                    graphics.drawImage(this.overlayImage, 68, 92, 20);
                }
                break;
            case 4:
                if (this.frameTimer >> 3 > 8) {
                    graphics.drawImage(this.reactionFrames[0], 29, 120, 36);
                } else if (this.frameTimer >> 3 > 7) {
                    graphics.drawImage(this.reactionFrames[1], 35, 7, 20);
                } else if (this.frameTimer >> 3 > 6) {
                    graphics.drawImage(this.reactionFrames[0], 58, 120, 36);
                } else if (this.frameTimer >> 3 > 5) {
                    graphics.drawImage(this.reactionFrames[1], 35, 7, 20);
                } else if (this.frameTimer >> 3 > 4) {
                    graphics.drawImage(this.reactionFrames[0], 26, 120, 36);
                } else if (this.frameTimer >> 3 < 5) {
                    // The third frame moves down 2 px per frame as y = 61 - 2 * frameTimer, from
                    // 61 - 78 = -17 at 39 to 61 at 0.
                    graphics.drawImage(this.reactionFrames[2], 19, 61 - (this.frameTimer << 1), 20);
                    graphics.drawImage(this.overlayImage, 19, 10, 20);
                }
                break;
            case 5:
                if (this.frameTimer >> 3 > 8) {
                    graphics.drawImage(this.reactionFrames[0], 65, 120, 33);
                } else if (this.frameTimer >> 3 > 6) {
                    graphics.drawImage(this.reactionFrames[1], 22, 120, 36);
                } else if (this.frameTimer >> 3 > 4) {
                    graphics.drawImage(this.reactionFrames[0], 65, 120, 33);
                } else if (this.frameTimer >> 3 > 3) {
                    graphics.drawImage(this.reactionFrames[2], 22, 120, 36);
                }

                if (this.frameTimer >> 3 < 5) {
                    graphics.drawImage(this.overlayImage, 22, 7, 20);
                }
        }

        // The big cover is drawn only while frameTimer is 81 to 85, at y = 16 * frameTimer - 1352:
        // 8 at 85, then -8, -24, -40 and -56, moving up out of view.
        if (this.frameTimer > 80) {
            graphics.drawImage(this.coverImage, 22, (this.frameTimer << 4) - 1352, 20);
        }

        // The four bands leave an 84 x 113 view from (22, 7) to (106, 120) and cover whatever the
        // frames draw outside it.
        graphics.setColor(0xFF3399);
        graphics.fillRect(0, 0, 22, 128);
        graphics.fillRect(0, 0, 128, 7);
        graphics.fillRect(0, 120, 128, 8);
        graphics.fillRect(106, 0, 22, 128);
        --this.frameTimer;
        // Kind 0 is the only outcome that keeps levelScore and moves on, to level complete, or to
        // game over after round 4; every other kind ends the game with 0 for the round. The total
        // is updated after that choice, so a losing round adds 0.
        if (this.frameTimer == 0) {
            if (this.levelState.tileTypes[this.selectedIndex] == 0) {
                this.state = 7;
                if (this.level == 4) {
                    this.state = 5;
                }
            } else {
                this.state = 5;
                this.levelScore = 0;
            }

            // The scene images are dropped here; loadScene loads a new set for each scene.
            this.reactionFrames = null;
            this.overlayImage = null;
            this.coverImage = null;
            this.selectedIndex = 0;
            totalScore += this.levelScore;
        }

    }

    /**
     * Brings the level + 2 blocks down on their lifts from above the top edge, 4 px per frame over
     * 30 frames; odd slots stand 14 px higher than even ones. At the end it sets up the cover
     * drop, 5 frames per cover from the highest slot down, and the round score of 1500.
     */
    private void drawLiftScene(Graphics graphics) {
        graphics.drawImage(this.showBackground, 0, 0, 20);

        int blockIndex;
        // Odd slots 1, 3, 5 number (level + 2) >> 1 and even slots 0, 2, 4 number (level + 3) >>
        // 1, level + 2 in all; at level 1 that is slot 1 here and slots 0 and 2 below.
        for (blockIndex = 0; blockIndex < this.level + 2 >> 1; ++blockIndex) {
            // Anchor 33 is HCENTER | BOTTOM. At frameTimer 30 the lift's bottom is at 105 - 120 =
            // -15, off screen, and it settles at 101 on the last frame.
            graphics.drawImage(this.liftImage, this.originX + ((blockIndex << 1) + 1) * 22, 105 - (this.frameTimer << 2), 33);
            graphics.drawImage(this.blockImages[(blockIndex << 1) + 1], this.originX + ((blockIndex << 1) + 1) * 22, 96 - (this.frameTimer << 2), 33);
        }

        for (blockIndex = 0; blockIndex < this.level + 3 >> 1; ++blockIndex) {
            graphics.drawImage(this.liftImage, this.originX + (blockIndex << 1) * 22, 119 - (this.frameTimer << 2), 33);
            graphics.drawImage(this.blockImages[blockIndex << 1], this.originX + (blockIndex << 1) * 22, 110 - (this.frameTimer << 2), 33);
        }

        graphics.drawImage(this.firstBackground, 0, 128, 36);
        --this.frameTimer;
        // kissReady is cleared here so drawShuffle cannot end the shuffle until it becomes true
        // again.
        if (this.frameTimer == 0) {
            this.frameTimer = 5;
            this.shuffleDone = false;
            this.state = 19;
            this.pageIndex = this.level + 1;
            this.levelScore = 1500;
            this.midlet.kissReady = false;
        }

    }

    /**
     * Opens a band from the centre over the shuffle scene: the clip is 10 * (10 - frameTimer) px
     * tall around y 64, e.g. 50 px from y 39 at frameTimer 5 and 90 px from y 19 at 1.
     */
    private void drawFloorReveal(Graphics graphics) {
        graphics.setClip(0, 64 - 5 * (10 - this.frameTimer), 128, 10 * (10 - this.frameTimer));
        this.drawShuffle(graphics);
        --this.frameTimer;
        if (this.frameTimer == 0) {
            this.state = 16;
            // The shuffle delay shrinks by round, 1000, 500, 250 and 150 ms for rounds 1 to 4, and
            // BoardState then runs on a new thread while state 16 draws the tiles and watches its
            // picks.
            switch (this.level) {
                default:
                    break;
                case 1:
                    this.levelState.setDelay(1000L);
                    break;
                case 2:
                    this.levelState.setDelay(500L);
                    break;
                case 3:
                    this.levelState.setDelay(250L);
                    break;
                case 4:
                    this.levelState.setDelay(150L);
            }

            (new Thread(this.levelState)).start();
        }

    }

    /**
     * The pick screen: every frame takes one point from levelScore and reaching 0 ends the game,
     * so 1500 points give 1500 frames to choose. The first 10 frames open a band from the centre;
     * then covered blocks, the flag over selectedIndex and both scores are drawn.
     */
    private void drawPickScreen(Graphics graphics) {
        --this.levelScore;
        if (this.levelScore == 0) {
            this.state = 5;
        }

        if (this.frameTimer != 0) {
            --this.frameTimer;
            // After the decrement, frameTimer 9 gives a 12 px band at y 58 and 0 the full 128 px
            // from y 0.
            graphics.setClip(0, 64 - 128 * (10 - this.frameTimer) / 20, 128, 128 * (10 - this.frameTimer) / 10);
        }

        graphics.drawImage(this.showBackground, 0, 0, 20);

        int blockIndex;
        for (blockIndex = 0; blockIndex < this.level + 2 >> 1; ++blockIndex) {
            graphics.drawImage(this.coverBlockImages[0], this.originX + ((blockIndex << 1) + 1) * 22, 100, 33);
        }

        for (blockIndex = 0; blockIndex < this.level + 3 >> 1; ++blockIndex) {
            graphics.drawImage(this.coverBlockImages[0], this.originX + (blockIndex << 1) * 22, 105, 33);
        }

        // Half the flag's width is subtracted so it is centred on the slot x, originX + 22 *
        // selectedIndex.
        graphics.drawImage(this.flagImage, this.originX + this.selectedIndex * 22 - (this.flagImage.getWidth() >> 1), 20, 20);
        graphics.drawImage(this.firstBackground, 0, 128, 36);
        // Subtracting getTranslateX keeps these images at a fixed screen x even if the graphics
        // origin is translated.
        graphics.drawImage(this.questionImage, 64 - graphics.getTranslateX(), 5, 17);
        graphics.drawImage(this.shadowImage, -graphics.getTranslateX(), 123, 36);
        
        this.textPanel.drawText(graphics, "" + this.levelScore, 45, 115, this.blackTextImage);
        
        this.textPanel.drawText(graphics, "" + totalScore, 110, 115, this.blackTextImage);
    }

    /**
     * Closes black bands from top and bottom, each 128 * (10 - frameTimer) / 20 px tall, so they
     * meet at 64 px each when frameTimer is 0. The switch comes one frame later at -1, so the
     * fully black frame is shown once.
     */
    private void drawCurtainClose(Graphics graphics) {
        graphics.setClip(0, 0, 128, 128 * (10 - this.frameTimer) / 20);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        graphics.setClip(0, 128 - 128 * (10 - this.frameTimer) / 20, 128, 128 * (10 - this.frameTimer) / 20);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        --this.frameTimer;
        if (this.frameTimer == -1) {
            if (!this.shuffleDone) {
                // Not yet shuffled: the floor reveal follows, with cover tiles centred at 16 px
                // steps.
                this.state = 21;
                this.coverOffsetX = (128 - (this.level + 1) * 16) / 2;
            } else {
                this.state = 23;
                // Shuffle done: the pick screen follows with the flag on the middle slot, (level +
                // 2) >> 1, e.g. slot 1 of 0 to 2 at level 1 and slot 3 of 0 to 5 at level 4.
                this.selectedIndex = this.level + 2 >> 1;
            }

            this.frameTimer = 10;
        }

    }

    /**
     * Drops a cover onto one block per 5 frames, from slot level + 1 down to slot 0; covers of
     * slots above pageIndex are drawn at rest and the one at pageIndex falls 32 px per frame.
     * After slot 0, pageIndex becomes -1 and paint starts the curtain.
     */
    private void drawCoverDrop(Graphics graphics) {
        --this.frameTimer;
        graphics.drawImage(this.showBackground, 0, 0, 20);

        int blockIndex;
        for (blockIndex = 0; blockIndex < this.level + 2 >> 1; ++blockIndex) {
            graphics.drawImage(this.blockImages[(blockIndex << 1) + 1], this.originX + ((blockIndex << 1) + 1) * 22, 96, 33);
            // The cover at pageIndex is not drawn at rest here; it is drawn falling below.
            if (this.pageIndex < (blockIndex << 1) + 1) {
                graphics.drawImage(this.coverBlockImages[0], this.originX + ((blockIndex << 1) + 1) * 22, 100, 33);
            }
        }

        // Odd slots sit in the upper row with covers resting at y 100, even slots at 105; the
        // falling cover starts 128 px above rest at frameTimer 4 and lands at 0.
        if ((this.pageIndex & 1) == 1) {
            graphics.drawImage(this.coverBlockImages[0], this.originX + this.pageIndex * 22, 100 - (this.frameTimer << 5), 33);
        }

        for (blockIndex = 0; blockIndex < this.level + 3 >> 1; ++blockIndex) {
            graphics.drawImage(this.blockImages[blockIndex << 1], this.originX + (blockIndex << 1) * 22, 110, 33);
            if (this.pageIndex < blockIndex << 1) {
                graphics.drawImage(this.coverBlockImages[0], this.originX + (blockIndex << 1) * 22, 105, 33);
            }
        }

        if ((this.pageIndex & 1) == 0) {
            graphics.drawImage(this.coverBlockImages[0], this.originX + this.pageIndex * 22, 105 - (this.frameTimer << 5), 33);
        }

        graphics.drawImage(this.firstBackground, 0, 128, 36);
        // The timer is lowered at the top of the method, so each cover gets frames 4, 3, 2, 1 and
        // 0 before the next slot.
        if (this.frameTimer == 0) {
            this.frameTimer = 5;
            --this.pageIndex;
        }

    }

    /**
     * Draws level + 2 cover tiles, odd ones 28 px higher, and watches the board: a pair of picks
     * starts the swap animation, while no picks together with kissReady end the shuffle. The floor
     * reveal also uses it, under a clip.
     */
    private void drawShuffle(Graphics graphics) {
        drawBackdropRings(graphics);

        for (int cardIndex = 0; cardIndex < this.level + 2; ++cardIndex) {
            graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16, 78 - (cardIndex & 1) * 28, 17);
        }

        // Once BoardState has set both picks, state 17 animates the swap over 3 frames.
        if (this.levelState.firstPick != 6 && this.levelState.secondPick != 6) {
            this.state = 17;
            this.frameTimer = 3;
        }

        // kissReady is cleared when the lift scene ends, so this branch only fires after it is set
        // again; shuffleDone makes the coming curtain lead to the pick screen.
        if (this.levelState.firstPick == 6 && this.levelState.secondPick == 6 && this.midlet.kissReady) {
            this.state = 20;
            this.frameTimer = 10;
            this.shuffleDone = true;
        }

        // Black bands cover y 0 to 20 and from 108 down, hiding tiles outside the play strip.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 20);
        graphics.fillRect(0, 108, 128, 128);
    }

    /**
     * Shows the scorecard notice with Continue over the left soft key and Back over the right,
     * matching keyPressed: -6 opens GlobalScorecard and -7 returns to the menu.
     */
    private void drawScorecardScreen(Graphics graphics) {
        this.drawBackdrop(graphics);
        this.textPanel.setText("Global Scorecard", "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility", 20);
        this.textPanel.drawPage(graphics, 40, 10, 10, this.whiteMenuImage, this.yellowTextImage);
        this.textPanel.drawText(graphics, "Continue", 40, 112, this.yellowTextImage);
        this.textPanel.drawText(graphics, "Back", 107, 112, this.yellowTextImage);
    }

    /**
     * Submit prompt with Yes over the left soft key and No over the right; keyPressed opens the
     * name entry for both, with true for Yes and false for No.
     */
    private void drawSubmitScreen(Graphics graphics) {
        this.textPanel.setText("", "Submit your score to compete with gamers all round the globe. (This feature will depend on carrier networks and handset compatibility.)", 20);
        this.textPanel.drawPage(graphics, 30, 10, 8, this.yellowTextImage, this.yellowTextImage);
        this.textPanel.drawText(graphics, "Yes", 30, 112, this.yellowTextImage);
        this.textPanel.drawText(graphics, "No", 107, 112, this.yellowTextImage);
    }

    /**
     * Used by state 7 and, with a game over band drawn on top by paint, by state 5; shows
     * levelScore and totalScore in two bars.
     */
    private void drawLevelComplete(Graphics graphics) {
        drawBackdropRings(graphics);
        graphics.setColor(0);
        graphics.fillRect(10, 20, 108, 66);
        this.textPanel.drawTitle(graphics, "Level Complete", 64, 34, this.whiteMenuImage);
        graphics.setColor(0x941FCE);
        graphics.fillRect(20, 50, 88, 10);
        graphics.fillRect(20, 65, 88, 10);

        this.textPanel.drawText(graphics, "LevelScore:" + this.levelScore, 64, 53, this.blackTextImage);
        this.textPanel.drawText(graphics, "TotalScore:" + totalScore, 64, 68, this.blackTextImage);
    }

    /**
     * Shown before a new game; fire in state 4 starts round 1.
     */
    private void drawInvite(Graphics graphics) {
        this.textPanel.setText("", "You are invited to a reality TV show. But here, instead of money you get a kiss form a hottie.", 20);

        graphics.drawImage(this.joystickImage, 64, 123, 33);
        this.textPanel.drawPage(graphics, 40, 10, 8, this.yellowTextImage, this.yellowTextImage);
    }

    /**
     * Acts on pauseItems by index: 0 clears pauseShown and goes to the submit prompt, 1 restores
     * the saved state and frameTimer, 2 clears pauseShown and goes to the invitation for a new
     * game, and 3 calls destroyApp(true), printing any failure.
     */
    private void activatePauseItem() {
        switch (this.pauseCursor) {
            default:
                break;
            case 0:
                this.midlet.pauseShown = false;
                this.state = 14;
                break;
            case 1:
                this.state = this.savedState;
                this.frameTimer = this.savedFrameTimer;
                break;
            case 2:
                this.midlet.pauseShown = false;
                this.state = 4;
                break;
            case 3:
                try {
                    this.midlet.destroyApp(true);
                } catch (MIDletStateChangeException error) {
                    error.printStackTrace();
                }
        }

    }

    /**
     * Maps mainItems rows to states by index: 0 to the invitation (4), 1 to the controls hint
     * (8), 2 to the top five table (9), 3 to the scorecard notice (6), 4 to the help pages (2), and
     * 5 calls destroyApp(true).
     */
    private void activateMainItem() {
        switch (this.mainCursor) {
            default:
                break;
            case 0:
                this.state = 4;
                break;
            case 1:
                this.state = 8;
                break;
            case 2:
                this.state = 9;
                break;
            case 3:
                this.state = 6;
                break;
            case 4:
                this.state = 2;
                break;
            case 5:
                try {
                    this.midlet.destroyApp(true);
                } catch (MIDletStateChangeException error) {
                    error.printStackTrace();
                }
        }

    }

    /**
     * Ring backdrop with the logo centred at the top, anchor 17.
     */
    private void drawBackdrop(Graphics graphics) {
        drawBackdropRings(graphics);
        graphics.drawImage(this.logoImage, 64, 5, 17);
    }

    private void drawBackground(Graphics graphics) {
        drawBackdropRings(graphics);
    }

    /**
     * Sets the text for pageIndex 0 to 2 and marks the directions that still have pages: the upper
     * mark when pageIndex is above 0, the lower when it is below 2.
     */
    private void drawHelpPage(Graphics graphics) {
        graphics.drawImage(this.joystickImage, 64, 123, 33);
        switch (this.pageIndex) {
            default:
                break;
            case 0:
                this.textPanel.setText("", "Did you know that Fugu is a fatal delicacy?", 19);
                break;
            case 1:
                this.textPanel.setText("", "Now experience the same heart pounding but yet deliciously prepared menu of games @ www.lumogames.example.", 19);
                break;
            case 2:
                this.textPanel.setText("", "What r u waiting for? Get Hooked!", 19);
        }

        // Each clip is 7 x 4: above the text it shows the top 4 rows of triangle.png, below it the
        // bottom 4 rows, since that copy is anchored by its bottom at y 113.
        if (this.pageIndex != 0) {
            graphics.setClip(61, 104, 7, 4);
            graphics.drawImage(this.triangleImage, 61, 104, 20);
        }

        if (this.pageIndex != 2) {
            graphics.setClip(61, 109, 7, 4);
            graphics.drawImage(this.triangleImage, 61, 113, 36);
        }

        this.textPanel.drawPage(graphics, 40, 7, 8, this.yellowTextImage, this.yellowTextImage);
    }

    private void drawControlsHint(Graphics graphics) {
        graphics.drawImage(this.joystickImage, 64, 123, 33);
        graphics.setColor(0xFFCC00);
        graphics.drawRect(10, 40, 108, 70);
        this.textPanel.setText("", "Use the joystick or mobile keypad (4/6) to make your choice", 15);
        this.textPanel.drawPage(graphics, 45, 10, 8, this.yellowTextImage, this.yellowTextImage);
    }

    /**
     * Draws a two-column table of the first five playerNames and playerScores from ScreenKiss_N40,
     * rows 12 px apart from y 58.
     */
    private void drawTopFive(Graphics graphics) {
        graphics.setColor(0);
        graphics.drawRect(5, 34, 118, 90);
        graphics.fillRect(5, 45, 118, 1);
        graphics.fillRect(5, 55, 118, 1);
        graphics.fillRect(64, 45, 1, 79);

        int rankIndex;
        for (rankIndex = 0; rankIndex < 5; ++rankIndex) {
            this.textPanel.drawText(graphics, "" + ScreenKiss_N40.playerScores[rankIndex], 97, 58 + 12 * rankIndex, this.yellowTextImage);
        }

        for (rankIndex = 0; rankIndex < 5; ++rankIndex) {
            this.textPanel.drawText(graphics, ScreenKiss_N40.playerNames[rankIndex], 33, 58 + 12 * rankIndex, this.yellowTextImage);
        }

        this.textPanel.drawText(graphics, "Name", 33, 48, this.yellowTextImage);
        this.textPanel.drawText(graphics, "Score", 97, 48, this.yellowTextImage);

        this.textPanel.drawText(graphics, "TOP 5", 64, 37, this.yellowTextImage);
    }

    /**
     * Draws the main list for menuType 0 and the pause list otherwise, one 13 px row per item from
     * y 35; the highlighted row gets btn02.png and the cursor at x 6. With six main items the last
     * row is at 35 + 5 * 13 = 100.
     */
    private void drawMenu(Graphics graphics, int menuType) {
        if (!this.menuImagesLoaded) {
            this.loadMenuImages();
        }

        this.drawBackdrop(graphics);
        int itemIndex;
        if (menuType == 0) {
            for (itemIndex = 0; itemIndex < this.mainItems.length; ++itemIndex) {
                if (itemIndex == this.mainCursor) {
                    graphics.drawImage(this.buttonSelectedImage, 64, 35 + itemIndex * 13, 17);
                    graphics.drawImage(this.cursorImage, 6, 37 + itemIndex * 13, 20);
                } else {
                    graphics.drawImage(this.buttonImage, 64, 35 + itemIndex * 13, 17);
                }

                this.textPanel.drawText(graphics, this.mainItems[itemIndex], 64, 39 + itemIndex * 13, this.whiteTextImage);
            }
        } else {
            for (itemIndex = 0; itemIndex < this.pauseItems.length; ++itemIndex) {
                if (itemIndex == this.pauseCursor) {
                    graphics.drawImage(this.buttonSelectedImage, 64, 35 + itemIndex * 13, 17);
                    graphics.drawImage(this.cursorImage, 6, 37 + itemIndex * 13, 20);
                } else {
                    graphics.drawImage(this.buttonImage, 64, 35 + itemIndex * 13, 17);
                }

                this.textPanel.drawText(graphics, this.pauseItems[itemIndex], 64, 39 + itemIndex * 13, this.whiteTextImage);
            }
        }

    }

    /**
     * White screen with the splash and a bar 5 * (20 - frameTimer) px wide inside a 101 px frame,
     * so it grows to 100 px as paint counts frameTimer down from 20; at 0 the transition gets 15
     * frames and the splash is dropped.
     */
    private void drawLoading(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, 128, 128);
        if (this.loadingImage != null) {
            graphics.drawImage(this.loadingImage, 64, 64, 3);
        }

        graphics.setColor(0, 0, 0);
        graphics.drawRect(13, 117, 101, 9);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(14, 118, 5 * (20 - this.frameTimer), 8);
        if (this.frameTimer == 0) {
            this.state = 26;
            this.frameTimer = 15;
            this.loadingImage = null;
        }

    }

    /**
     * Shows g2w.png for 15 frames, then moves to the intro and releases the image.
     */
    private void drawTransition(Graphics graphics) {
        if (this.transitionImage != null) {
            graphics.drawImage(this.transitionImage, 0, 0, 20);
        }

        --this.frameTimer;
        if (this.frameTimer == 0) {
            this.state = 10;
            this.transitionImage = null;
        }

    }

    /**
     * Stays on the intro until fire in state 10.
     */
    private void drawIntro(Graphics graphics) {
        if (this.introImage != null) {
            graphics.drawImage(this.introImage, 0, 0, 20);
        }

    }

    /**
     * Sets the state, drops the menu and round images and clears both loaded flags, so drawMenu,
     * state 14 and round starts reload them on next use. The text images and triangleImage are
     * kept.
     */
    public final void switchState(int newState) {
        this.state = newState;
        this.joystickImage = null;
        this.cursorImage = null;
        this.logoImage = null;
        this.buttonSelectedImage = null;
        this.buttonImage = null;
        this.coverBlockImages = null;
        this.blockImages = null;
        this.shadowImage = null;
        this.showBackground = null;
        this.coverTile = null;
        this.firstBackground = null;
        this.liftImage = null;
        this.flagImage = null;
        this.questionImage = null;
        this.menuImagesLoaded = false;
        this.gameImagesLoaded = false;
    }

    /**
     * Fills the screen and paints five rings: step k fills a disk of diameter 128 - 32k at offset
     * 16k, then a background disk of diameter 112 - 32k 8 px further in, leaving an 8 px band
     * every 16 px; at k = 4 the outer disk has size 0.
     */
    private static void drawBackdropRings(Graphics graphics) {
        graphics.setColor(0x3B3EAF);
        graphics.fillRect(0, 0, 128, 128);

        for (int ringStep = 0; ringStep < 5; ++ringStep) {
            graphics.setColor(0x097CEE);
            graphics.fillArc(ringStep * 16, ringStep * 16, 128 - ringStep * 32, 128 - ringStep * 32, 0, 360);
            graphics.setColor(0x3B3EAF);
            graphics.fillArc(8 + ringStep * 16, ringStep * 16 + 8, 112 - ringStep * 32, 112 - ringStep * 32, 0, 360);
        }

    }

    /**
     * Loads menu and text images in one try; an IOException skips the rest of the list, yet
     * menuImagesLoaded is set either way, so they are not requested again until switchState clears
     * it.
     */
    private void loadMenuImages() {
        try {
            this.triangleImage = Image.createImage("/graphics/triangle.png");
            this.buttonImage = Image.createImage("/graphics/btn01.png");
            this.buttonSelectedImage = Image.createImage("/graphics/btn02.png");
            this.logoImage = Image.createImage("/graphics/logo.png");
            this.blackTextImage = Image.createImage("/text/blackHelp.png");
            this.whiteTextImage = Image.createImage("/text/whitetext.png");
            this.yellowTextImage = Image.createImage("/text/yellowHelp.png");
            this.whiteMenuImage = Image.createImage("/text/whiteMenu.png");
            this.cursorImage = Image.createImage("/graphics/btn.png");
            this.joystickImage = Image.createImage("/graphics/joystick.png");
        } catch (IOException error) {
            error.printStackTrace();
        }

        this.menuImagesLoaded = true;
    }

    /**
     * Loads the round images; blockImages holds six, one per slot up to level 4's slots 0 to 5,
     * named /graphics/<index>_b.png. gameImagesLoaded is set even if a load failed.
     */
    private void loadGameImages() {
        this.blockImages = new Image[6];
        this.coverBlockImages = new Image[1];

        try {
            this.questionImage = Image.createImage("/graphics/q.png");
            this.flagImage = Image.createImage("/graphics/flag.png");
            this.liftImage = Image.createImage("/graphics/Lift.png");
            this.firstBackground = Image.createImage("/graphics/first_bg.png");
            this.coverTile = Image.createImage("/graphics/cover.png");
            this.showBackground = Image.createImage("/graphics/show_bg.png");
            this.coverBlockImages[0] = Image.createImage("/graphics/cover_b0.png");
            this.shadowImage = Image.createImage("/graphics/ts.png");

            for (int imageIndex = 0; imageIndex < 6; ++imageIndex) {
                this.blockImages[imageIndex] = Image.createImage("/graphics/" + imageIndex + "_b.png");
            }
        } catch (IOException error) {
            error.printStackTrace();
        }

        this.gameImagesLoaded = true;
    }

    /**
     * Animates the two picked tiles trading places over frameTimer 3, 2 and 1 while the other
     * tiles stay still; then arrangeTiles updates the board, the picks go back to 6 and the
     * shuffle continues in state 16.
     */
    private void drawTileSwap(Graphics graphics) {
        this.drawBackground(graphics);

        for (int cardIndex = 0; cardIndex < this.level + 2; ++cardIndex) {
            // Tiles other than the two picks are drawn at their resting places.
            if (cardIndex != this.levelState.secondPick && cardIndex != this.levelState.firstPick) {
                graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16, 78 - (cardIndex & 1) * 28, 17);
            } else if (this.levelState.secondPick - this.levelState.firstPick == 1) {
                if ((this.levelState.secondPick & 1) == 0) {
                    if (this.levelState.firstPick != cardIndex) {
                        switch (this.frameTimer) {
                            default:
                                break;
                            case 1:
                                graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 18, 78 - (cardIndex & 1) * 28 - 5, 17);
                                break;
                            case 2:
                                graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 16, 78 - (cardIndex & 1) * 28 - 3, 17);
                                break;
                            case 3:
                                graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 7, 78 - (cardIndex & 1) * 28 + 4, 17);
                        }
                    } else {
                        switch (this.frameTimer) {
                            default:
                                break;
                            case 1:
                                graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 + 18, 78 - (cardIndex & 1) * 28 + 14, 17);
                                break;
                            case 2:
                                graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 + 16, 78 - (cardIndex & 1) * 28 + 3, 17);
                                break;
                            case 3:
                                graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 + 7, 78 - (cardIndex & 1) * 28 - 4, 17);
                        }
                    }
                } else if (this.levelState.firstPick != cardIndex) {
                    switch (this.frameTimer) {
                        default:
                            break;
                        case 1:
                            graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 4, 78 - (cardIndex & 1) * 28 + 22, 17);
                            break;
                        case 2:
                            graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 5, 78 - (cardIndex & 1) * 28 + 15, 17);
                            break;
                        case 3:
                            graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 + 7, 78 - (cardIndex & 1) * 28 + 4, 17);
                    }
                } else {
                    switch (this.frameTimer) {
                        default:
                            break;
                        case 1:
                            graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 + 3, 78 - (cardIndex & 1) * 28 - 23, 17);
                            break;
                        case 2:
                            graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 8, 78 - (cardIndex & 1) * 28 - 15, 17);
                            break;
                        case 3:
                            graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 7, 78 - (cardIndex & 1) * 28 - 4, 17);
                    }
                }
            } else if (this.levelState.firstPick != cardIndex) {
                // Picks that are not neighbours use the same offsets whatever their distance: on
                // the last frame the second pick is 21 px left and 8 px up, the first 21 px right
                // and 8 px down.
                switch (this.frameTimer) {
                    default:
                        break;
                    case 1:
                        graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 21, 78 - (cardIndex & 1) * 28 - 8, 17);
                        break;
                    case 2:
                        graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 - 10, 78 - (cardIndex & 1) * 28 - 12, 17);
                        break;
                    case 3:
                        graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16, 78 - (cardIndex & 1) * 28 - 8, 17);
                }
            } else {
                switch (this.frameTimer) {
                    default:
                        break;
                    case 1:
                        graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 + 21, 78 - (cardIndex & 1) * 28 + 8, 17);
                        break;
                    case 2:
                        graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16 + 10, 78 - (cardIndex & 1) * 28 + 12, 17);
                        break;
                    case 3:
                        graphics.drawImage(this.coverTile, this.coverOffsetX + cardIndex * 16, 78 - (cardIndex & 1) * 28 + 8, 17);
                }
            }
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 20);
        graphics.fillRect(0, 108, 128, 128);
        --this.frameTimer;
        if (this.frameTimer == 0) {
            // arrangeTiles runs only after the animation ends, and the picks are reset after it so
            // drawShuffle waits for a new pair.
            this.levelState.arrangeTiles();
            this.state = 16;
            this.levelState.firstPick = 6;
            this.levelState.secondPick = 6;
        }

    }
}
