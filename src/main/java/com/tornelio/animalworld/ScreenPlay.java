/*
 * Runs the play screen for a board of row by col cells, all under one root group that slides in
 * and out horizontally. show builds the background, HUD buttons, time bar and labels, then sets
 * createMap so the next render call builds the board through PikachuMap. The game state in
 * mGame.mGameOption gates the search and refresh buttons and the pause and game-over overlays. The
 * bar's Finish callback leads to game over, whose replay button sets createMap again, as does the
 * next button on the win overlay. Each overlay is torn down by its F_Hide method, and hide slides
 * the root out and then calls dispose.
 */
package com.tornelio.animalworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.tornelio.commons.GameOption;
import com.tornelio.commons.MyImageButton;
import com.tornelio.commons.MyPosition;
import com.tornelio.commons.MyProgressBar;
import com.tornelio.commons.PikachuMap;

import java.util.Random;

/**
 * The overlay show methods build a part only when its field is null, and the F_Hide methods null
 * every field. A hide is therefore what makes the next show build fresh actors and textures.
 */
public class ScreenPlay implements Screen {
    public animalworld mGame;

    /**
     * Created by the first CreateMap and reused for later boards. dispose nulls it, so the next
     * show starts a new one.
     */
    PikachuMap mPikachuMap;
    Group mGroup, mGroupBG, mGroupGamePause, mGroupGameOver, mGroupGameWin, mGroupSnow;
    public Group mGroupPikachu;

    int indexGroupPikachu = 0, indexGroupSnow = 1;
    /**
     * The board is 8 rows by 12 columns. The constructor replaces the 70-pixel cell sizes with
     * scaled ones.
     */
    int row = 8, col = 12, cellWidth = 70, cellHeight = 70;
    MyProgressBar mpb;
    MyImageButton mib_search, mib_refresh, mib_menu, mib_pause, mib_sound, mib_music;
    Texture t_bg, gamepause_t_bg, gameover_t_bg, gamewin_t_bg, gamewin_t_tiasang, gamewin_t_next, gamewin_t_next_touch, gamewin_t_title;
    Image i_bg, gamepause_i_title, gamepause_i_bg, gameover_i_title, gameover_i_bg, gamewin_i_bg, gamewin_i_title,
            gamewin_i_tiasang1, gamewin_i_tiasang2, gamewin_i_tiasang3, gamewin_i_tiasang4,
            gamewin_i_tiasang5, gamewin_i_tiasang6, gamewin_i_tiasang7, gamewin_i_tiasang8,
            gamewin_i_tiasang9, gamewin_i_tiasang10, gamewin_i_tiasang11, gamewin_i_tiasang12;
    MyImageButton gamepause_mib_resume, gamepause_mib_exit, gameover_mib_replay, gameover_mib_ranking, gamewin_mib_next;
    Label l_time, l_level, l_score;
    Label gameover_l_score;

    BitmapFont bf, gameover_bf;

    /**
     * Read by render: while true, a batch of snowflakes spawns each time snowTimeDelay runs out.
     * show sets it and hide clears it.
     */
    public Boolean isShowSnow = false;

    int bgid = 1;
    /**
     * bgid is the background number in use, and abgid holds the numbers not yet drawn in the
     * current round of five; see F_ShowBackgroundImage.
     */
    Array<Integer> abgid;

    /**
     * Requests a new board. render clears it on its next frame and calls CreateMap, so click
     * handlers and action callbacks only set this flag and never build the board themselves.
     */
    Boolean createMap = false;

    /**
     * Only stores the game and scales the cell size; show builds the actors. Example: with
     * mGame.scale of 0.5 each cell is (int) 35.0 = 35 pixels, so the board group in show is 420 by
     * 280.
     */
    public ScreenPlay(final animalworld game) {
        this.mGame = game;
        cellWidth = (int) (mGame.scale * 70f);
        cellHeight = (int) (mGame.scale * 70f);
    }

    @Override
    public void show() {
        mGame.mGameOption.mScreenType = GameOption.ScreenType.Play;
        // Shown again before the last slide-out ended: that screen's parts go now.
        if (mGroup != null) dispose();
        // mGroup is the root of every actor on this screen, so sliding it moves everything and
        // removing it in dispose drops everything at once.
        mGroup = new Group();

        //BG
        mGroupBG = new Group();
        mGroup.addActor(mGroupBG);


        // Added between the background and the snow, so tiles draw over the background and flakes
        // draw over the tiles; scene2d draws children in the order they were added.
        mGroupPikachu = new Group();
        mGroupPikachu.setSize(cellWidth * col, cellHeight * row);
        // Centres the board on (402 * scaleX, 350). At scale 1 the 840 by 560 group starts at y =
        // 350 - 280 = 70.
        mGroupPikachu.setPosition(402f * mGame.scaleX - mGroupPikachu.getWidth() / 2f, 350f - mGroupPikachu.getHeight() / 2f);
        mGroup.addActor(mGroupPikachu);

        //Snow
        mGroupSnow = new Group();
        mGroup.addActor(mGroupSnow);


        // This must come after mGroupBG exists, because F_ShowBackgroundImage does nothing when
        // mGroupBG is null.
        F_ShowBackgroundImage();

//        gui
        if (mGame.mGameOption.isAnimationLeftToRight == true)
            mGroup.setPosition(-animalworld.cameraWidth, 0);
        else
            mGroup.setPosition(animalworld.cameraWidth + 1, 0);

        mGroup.addAction(Actions.moveTo(0, 0, 0.5f));


        mib_search = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_search"),
                mGame.mImageManager.ta_thuvien.findRegion("b_search_touch"));
        mib_refresh = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_refresh"),
                mGame.mImageManager.ta_thuvien.findRegion("b_refresh_touch"));
        mib_pause = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_pause"),
                mGame.mImageManager.ta_thuvien.findRegion("b_pause_touch"));
        mib_menu = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_menu"),
                mGame.mImageManager.ta_thuvien.findRegion("b_menu_touch"));
        // The sound and music buttons take a third region and use their checked flag to mean off.
        // Below, they are checked when the saved option is false, and their listeners read checked
        // as off.
        mib_sound = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_sound"),
                mGame.mImageManager.ta_thuvien.findRegion("b_sound"),
                mGame.mImageManager.ta_thuvien.findRegion("b_sound_off"));
        mib_music = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_music"),
                mGame.mImageManager.ta_thuvien.findRegion("b_music"),
                mGame.mImageManager.ta_thuvien.findRegion("b_music_off"));

        mib_search.setScale(mGame.scale);
        mib_refresh.setScale(mGame.scale);
        mib_pause.setScale(mGame.scale);
        mib_menu.setScale(mGame.scale);
        mib_sound.setScale(mGame.scale);
        mib_music.setScale(mGame.scale);

        mib_search.setPositionCenter(877f * mGame.scaleX, 551);
        mib_refresh.setPositionCenter(877f * mGame.scaleX, 459);
        mib_pause.setPositionCenter(877f * mGame.scaleX, 369);
        mib_menu.setPositionCenter(877f * mGame.scaleX, 280);
        mib_sound.setPositionCenter(845f * mGame.scaleX, 188);
        mib_music.setPositionCenter(911f * mGame.scaleX, 188);

        if (mGame.mGameOption.getSound() == false)
            mib_sound.setChecked(true);

        if (mGame.mGameOption.getMusic() == false)
            mib_music.setChecked(true);

        mib_search.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Ignored until a board exists, while the bar is missing, and in any state other
                // than isPlay, so it does nothing under the pause or game-over overlay.
                if (mPikachuMap != null && mGame.mGameOption.mGameState == GameOption.MyGameState.isPlay && mpb != null) {
                    // A search costs five percent of the bar's total and is refused unless the bar
                    // holds strictly more than that. Example: with a total of 120 the cost is 6,
                    // so a value of 6 shows the low-time text, while 6.5 runs F_Search and leaves
                    // 0.5.
                    if (mpb.getValue() > mpb.getTotalValue() * 5f / 100f) {
                        mPikachuMap.F_Search();
                        mpb.setValue(mpb.getValue() - mpb.getTotalValue() * 5f / 100f);
                        // The score label is refreshed from the map after each search.
                        F_ShowScore(mPikachuMap.getScore());
                    } else {
                        F_ShowText("Low time. Can't search!");
                    }
                }
            }
        });
        mib_refresh.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (mPikachuMap != null && mGame.mGameOption.mGameState == GameOption.MyGameState.isPlay) {
                    // Same rule as search at ten percent. With a total of 120, a refresh needs
                    // more than 12 and takes 12 away.
                    if (mpb.getValue() > mpb.getTotalValue() * 10f / 100f) {
                        mPikachuMap.F_Refresh();
                        mpb.setValue(mpb.getValue() - mpb.getTotalValue() * 10f / 100f);
                        F_ShowScore(mPikachuMap.getScore());
                    } else {
                        F_ShowText("Low time. Can't swap!");
                    }
                }
            }
        });
        mib_pause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The pause button stays untouchable until the resume button on the pause overlay
                // enables it again.
                mib_pause.setTouchable(Touchable.disabled);
                F_ShowGamePause();
            }
        });
        mib_menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mib_pause.setTouchable(Touchable.disabled);
                // The menu button leaves for the loading screen. Its pause button is disabled
                // first so it cannot fire during the slide-out.
                mGame.setScreen(mGame.screenLoading);
            }
        });
        mib_sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Checked means sound off, matching how show set the flag from the saved option.
                if (mib_sound.isChecked() == true) {
                    mGame.mGameOption.setSound(false);
                }
                else
                    mGame.mGameOption.setSound(true);
            }
        });
        mib_music.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Besides saving the option, this pauses or plays the background track at once.
                if (mib_music.isChecked() == true){
                    mGame.mGameOption.setMusic(false);
                    mGame.mAudioManager.pauseBackgroundMusic();
                }
                else {
                    mGame.mGameOption.setMusic(true);
                    mGame.mAudioManager.playBackgroundMusic();
                }
            }
        });

        mGroupBG.addActor(mib_search);
        mGroupBG.addActor(mib_refresh);
        mGroupBG.addActor(mib_pause);
        mGroupBG.addActor(mib_menu);
        mGroupBG.addActor(mib_sound);
        mGroupBG.addActor(mib_music);

        // The time bar sits near the top of the HUD. CreateMap later gives it the board's time and
        // the Finish listener.
        mpb = new MyProgressBar(mGame.mImageManager.ta_thuvien.findRegion("bar_bg"),
                mGame.mImageManager.ta_thuvien.findRegion("bar_proccess"), 313 * mGame.scaleX, 605);
        mGroupBG.addActor(mpb);

        // dispose frees and nulls bf, so a show that follows a dispose loads the font again at
        // size 30.
        if (bf == null)
            bf = mGame.mAssetManager.LoadFont("fonts/JandaManateeSolid.ttf", 30);
        Label.LabelStyle ls = new Label.LabelStyle(bf, Color.WHITE);

        l_time = new Label("Time", ls);
        l_time.setScale(mGame.scale);
        // The label is centred on (68, 605). Since the half width is subtracted before multiplying
        // by scaleX, the offset is scaled too.
        l_time.setPosition((68 - l_time.getWidth() / 2) * mGame.scaleX, 605 - l_time.getHeight() / 2);

        l_level = new Label("Level 1", ls);
        l_level.setScale(mGame.scale);
        l_level.setPosition((725 - l_level.getWidth() / 2) * mGame.scaleX, 605 - l_level.getHeight() / 2);
        l_level.setColor(0, 1, 0.57254905f, 1);

        l_score = new Label("Score 0", ls);
        l_score.setScale(mGame.scale);
        l_score.setPosition((580 - l_score.getWidth() / 2) * mGame.scaleX, 605 - l_score.getHeight() / 2);
        l_score.setColor(1, 0.91764706f, 0, 1);

        mGroupBG.addActor(l_time);
        mGroupBG.addActor(l_score);
        mGroupBG.addActor(l_level);


        // The tree is attached to the stage only once it is complete, so nothing appears half
        // built.
        mGame.mStage.addActor(mGroup);

        // The board is not built here. render builds it on the next frame through createMap, and
        // the snow starts at the same time.
        createMap = true;
        isShowSnow = true;
    }


    /**
     * Does nothing when there is no bar, that is, before show or after dispose.
     */
    public void F_AddTime(float t) {
        if (mpb != null)
            mpb.addTime(t);
    }

    /**
     * If bf already exists, the size-28 load is skipped and the text uses the size bf was loaded
     * with, 30 when show loaded it.
     */
    public void F_ShowText(String str) {
        if (bf == null)
            bf = mGame.mAssetManager.LoadFont("fonts/JandaManateeSolid.ttf", 28);
        if (bf != null) {
            Label.LabelStyle ls = new Label.LabelStyle(bf, Color.WHITE);
            Label ltext = new Label(str, ls);
            // Not touchable, so the fading text does not block taps on what lies beneath it.
            ltext.setTouchable(Touchable.disabled);
            // Centred on the time bar. The label fades over 0.6 seconds and then removes itself,
            // so repeated messages clean themselves up.
            ltext.setPosition(mpb.getCenterX() - ltext.getWidth() / 2f, mpb.getCenterY() - ltext.getHeight() / 2f);
            ltext.addAction(Actions.sequence(Actions.fadeOut(0.6f), Actions.removeActor()));
            mGroup.addActor(ltext);
        }
    }

    /**
     * Picks backgrounds without repeats until all five have been used. Example: starting from
     * {1,2,3,4,5}, a draw of 3 leaves {1,2,4,5}, and after the fifth draw the empty list is
     * refilled.
     */
    public void F_ShowBackgroundImage() {
        if (mGroupBG != null) {
            // Refilled when first used or when a round of five is exhausted, so nextInt below
            // always gets a positive bound.
            if (abgid == null || abgid.size == 0)
                abgid = new Array<Integer>(new Integer[]{1, 2, 3, 4, 5});

            bgid = abgid.get(new Random().nextInt(abgid.size));
            //delete the picked id so it isn't repeated
            abgid.removeValue(bgid, true);

            // The first call creates the full-screen image. Later calls keep the image and only
            // swap its drawable.
            if (i_bg == null) {
                t_bg = new Texture(Gdx.files.internal("images/play_bg_" + String.valueOf(bgid) + ".jpg"));
                i_bg = new Image(t_bg);

                i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);

                mGroupBG.addActor(i_bg);
            } else {
                if (t_bg != null) {
                    // The old texture is disposed before the next one loads, so only one
                    // background texture is held at a time.
                    t_bg.dispose();
                    t_bg = null;
                }
                t_bg = new Texture(Gdx.files.internal("images/play_bg_" + String.valueOf(bgid) + ".jpg"));
                i_bg.setDrawable(new TextureRegionDrawable(new TextureRegion(t_bg)));
            }
        }
    }

    public void F_ShowScore(int score) {
        // Every score shown is also passed to setBestScore, including the values shown while a
        // board is set up.
        mGame.mGameOption.setBestScore(score);
        if (l_score != null)
            l_score.setText("Score " + String.valueOf(score));
    }

    public void F_ShowLevel(int level) {
        if (l_level != null)
            l_level.setText("Level " + String.valueOf(level));
    }

    /**
     * Acts only from isPlay, which also stops a second pause from stacking while one is open.
     */
    public void F_ShowGamePause() {
        if (mGame.mGameOption.mGameState == GameOption.MyGameState.isPlay) {
            mGame.mGameOption.mGameState = GameOption.MyGameState.isPause;

            //stop timer
            if (mpb != null)
                mpb.timerPause();

            // The ads are dropped while the overlay slides in, and a left banner is requested once
            // the slide ends.
            mGame.F_ADS_Dispose();

            if (mGroupGamePause == null) {
                mGroupGamePause = new Group();
                // The overlay starts one screen height up and slides down to (0, 0) at the end of
                // this method.
                mGroupGamePause.setPosition(0, animalworld.cameraHeight);

                if (mGroup != null)
                    mGroup.addActor(mGroupGamePause);
            }
            if (gamepause_t_bg == null) {
                gamepause_t_bg = new Texture(Gdx.files.internal("images/pausebg.jpg"));
            }
            if (gamepause_i_bg == null) {
                gamepause_i_bg = new Image(gamepause_t_bg);
                gamepause_i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);
            }

            // This is the width of the area right of x = 550 * scaleX. Example: with a camera
            // width of 960 and scaleX of 1 it is 410, so the title centres at 755, resume sits at
            // 960 - 273.3 = 686.7 and exit sits at 823.3.
            float gp_right_width = animalworld.cameraWidth - (550 * mGame.scaleX);

            if (gamepause_i_title == null) {
                gamepause_i_title = new Image(mGame.mImageManager.ta_thuvien.findRegion("gamepause_title"));
                gamepause_i_title.setOrigin(gamepause_i_title.getWidth() / 2, gamepause_i_title.getHeight() / 2);
                gamepause_i_title.setScale(mGame.scale);
                gamepause_i_title.setPosition(animalworld.cameraWidth - gp_right_width / 2 - gamepause_i_title.getWidth() / 2, 475 - gamepause_i_title.getHeight() / 2);
            }
            if (gamepause_mib_resume == null) {

                gamepause_mib_resume = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_resume"),
                        mGame.mImageManager.ta_thuvien.findRegion("b_resume_touch"));
                gamepause_mib_resume.setPositionCenter(animalworld.cameraWidth - 2 * gp_right_width / 3, 305);
                gamepause_mib_resume.setOrigin(gamepause_mib_resume.getWidth() / 2, gamepause_mib_resume.getHeight() / 2);
                gamepause_mib_resume.setScale(mGame.scale);

                gamepause_mib_resume.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Disabled at once so a second tap during the slide-out cannot queue
                        // another resume.
                        gamepause_mib_resume.setTouchable(Touchable.disabled);

                        if (mib_pause != null)
                            mib_pause.setTouchable(Touchable.enabled);

                        if (mGroupGamePause != null) {
                            // The overlay slides up and off the screen. Only when it has gone does
                            // play resume: the state returns to isPlay, the bar timer resumes and
                            // the bottom banner comes back.
                            mGroupGamePause.addAction(Actions.sequence(Actions.moveTo(0, animalworld.cameraHeight + 1, 0.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    mGame.mGameOption.mGameState = GameOption.MyGameState.isPlay;

                                    //play timer
                                    if (mpb != null)
                                        mpb.timerResume();

                                    mGame.F_ShowADS(animalworld.ADSType.BannerBottom, true);

                                    // Teardown is posted to run after the current update instead
                                    // of inside the action that is still running on
                                    // mGroupGamePause, which F_HideGamePause clears.
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            F_HideGamePause();
                                        }
                                    });
                                }
                            })));
                        }
                    }
                });
            }
            if (gamepause_mib_exit == null) {
                gamepause_mib_exit = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_exit"),
                        mGame.mImageManager.ta_thuvien.findRegion("b_exit_touch"));
                gamepause_mib_exit.setPositionCenter(animalworld.cameraWidth - gp_right_width / 3, 305);
                gamepause_mib_exit.setOrigin(gamepause_mib_exit.getWidth() / 2, gamepause_mib_exit.getHeight() / 2);
                gamepause_mib_exit.setScale(mGame.scale);

                gamepause_mib_exit.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        gamepause_mib_exit.setTouchable(Touchable.disabled);

                        // Exit leaves the whole application, not just this screen.
                        Gdx.app.exit();
                    }
                });
            }

            // The actors are added after all the null-guarded builds, so a reopened overlay always
            // contains all four.
            mGroupGamePause.addActor(gamepause_i_bg);
            mGroupGamePause.addActor(gamepause_i_title);
            mGroupGamePause.addActor(gamepause_mib_resume);
            mGroupGamePause.addActor(gamepause_mib_exit);


            mGroupGamePause.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (mGame != null)
                        mGame.F_ShowADS(animalworld.ADSType.BannerLeft, true);
                }
            })));
        }
    }

    /**
     * Removes the actors before disposing the texture that gamepause_i_bg draws from. Nulling
     * every field makes the next pause build a new set.
     */
    public void F_HideGamePause() {
        if (gamepause_i_bg != null) {
            gamepause_i_bg.remove();
            gamepause_i_bg = null;
        }
        if (gamepause_i_title != null) {
            gamepause_i_title.remove();
            gamepause_i_title = null;
        }
        if (gamepause_mib_resume != null) {
            gamepause_mib_resume.remove();
            gamepause_mib_resume = null;
        }
        if (gamepause_mib_exit != null) {
            gamepause_mib_exit.remove();
            gamepause_mib_exit = null;
        }
        if (mGroupGamePause != null) {
            mGroupGamePause.remove();
            mGroupGamePause.clear();
            mGroupGamePause = null;
        }
        if (gamepause_t_bg != null) {
            gamepause_t_bg.dispose();
            gamepause_t_bg = null;
        }
        Gdx.app.log("F_HideGamePause", " F_HideGamePause-----------------------------------------------");
    }

    /**
     * Acts only from isPlay and switches to isOver, so a second Finish call or a tap during game
     * over does nothing more.
     */
    public void F_ShowGameOver() {
        if (mGame.mGameOption.mGameState == GameOption.MyGameState.isPlay) {
            mGame.mGameOption.mGameState = GameOption.MyGameState.isOver;

            //stop timer
            if (mpb != null)
                mpb.timerPause();

            mGame.F_ADS_Dispose();

            if (mGroupGameOver == null) {
                mGroupGameOver = new Group();
                mGroupGameOver.setPosition(0, animalworld.cameraHeight);

                if (mGroup != null)
                    mGroup.addActor(mGroupGameOver);
            }
            //BG
            if (gameover_t_bg == null) {
                gameover_t_bg = new Texture(Gdx.files.internal("images/overbg.jpg"));
            }
            if (gameover_i_bg == null) {
                gameover_i_bg = new Image(gameover_t_bg);
                gameover_i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);
            }


            float right_width = animalworld.cameraWidth - (550 * mGame.scaleX);

            if (gameover_i_title == null) {
                gameover_i_title = new Image(mGame.mImageManager.ta_thuvien.findRegion("gameover_title"));
                gameover_i_title.setPosition(animalworld.cameraWidth - right_width / 2 - gameover_i_title.getWidth() / 2, 457 - gameover_i_title.getHeight() / 2);
                gameover_i_title.setOrigin(gameover_i_title.getWidth() / 2, gameover_i_title.getHeight() / 2);
                gameover_i_title.setScale(mGame.scale);
            }

            // score
            if (gameover_bf == null)
                gameover_bf = mGame.mAssetManager.LoadFont("fonts/JandaManateeSolid.ttf", 40);

            Label.LabelStyle ls = new Label.LabelStyle(gameover_bf, new Color(98 / 255f, 152 / 255f, 0, 1f));
            // The score label is rebuilt on every call, unlike the null-guarded parts, and shows 0
            // when no map exists.
            gameover_l_score = new Label("Score: " + ((mPikachuMap != null) ? String.valueOf(mPikachuMap.getScore()) : "0"), ls);
            gameover_l_score.setPosition(animalworld.cameraWidth - right_width / 2 - gameover_l_score.getWidth() / 2, 350);
            gameover_l_score.setOrigin(gameover_l_score.getWidth() / 2, gameover_l_score.getHeight() / 2);
            gameover_l_score.setScale(mGame.scale);

            // button replay
            if (gameover_mib_replay == null) {
                gameover_mib_replay = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_replay"),
                        mGame.mImageManager.ta_thuvien.findRegion("b_replay_touch"));
                gameover_mib_replay.setPositionCenter(animalworld.cameraWidth - 2 * right_width / 3, 245);
                gameover_mib_replay.setOrigin(gameover_mib_replay.getWidth() / 2, gameover_mib_replay.getHeight() / 2);
                gameover_mib_replay.setScale(mGame.scale);

                gameover_mib_replay.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        gameover_mib_replay.setTouchable(Touchable.disabled);

                        if (mGroupGameOver != null) {
                            // The overlay slides up. Then createMap asks render for a new board,
                            // and CreateMap sets the state back to isPlay and gives the bar a new
                            // total.
                            mGroupGameOver.addAction(Actions.sequence(Actions.moveTo(0, animalworld.cameraHeight + 1, 0.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    createMap = true;

                                    mGame.F_ShowADS(animalworld.ADSType.BannerBottom, true);

                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            F_HideGameOver();
                                        }
                                    });
                                }
                            })));
                        }
                    }
                });
            }
            // button Ranking
            if (gameover_mib_ranking == null) {
                gameover_mib_ranking = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("b_ranking"),
                        mGame.mImageManager.ta_thuvien.findRegion("b_ranking_touch"));
                gameover_mib_ranking.setPositionCenter(animalworld.cameraWidth - right_width / 3, 245);
                gameover_mib_ranking.setOrigin(gameover_mib_ranking.getWidth() / 2, gameover_mib_ranking.getHeight() / 2);
                gameover_mib_ranking.setScale(mGame.scale);

                gameover_mib_ranking.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // The ranking button stays disabled unless the name prompt is cancelled,
                        // since the listener in F_OpenRanking enables it again.
                        gameover_mib_ranking.setTouchable(Touchable.disabled);

                        mGame.F_ShowADS(animalworld.ADSType.BannerBottom, true);
                        F_OpenRanking();
                    }
                });
            }

            mGroupGameOver.addActor(gameover_i_bg);
            mGroupGameOver.addActor(gameover_i_title);
            mGroupGameOver.addActor(gameover_l_score);
            mGroupGameOver.addActor(gameover_mib_replay);
            mGroupGameOver.addActor(gameover_mib_ranking);


            mGroupGameOver.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (mGame != null)
                        mGame.F_ShowADS(animalworld.ADSType.BannerLeft, true);
                }
            })));
        }
    }

    /**
     * With no saved user name, asks for one in a native text dialog before switching to the
     * ranking screen. With a name already saved, it switches at once.
     */
    public void F_OpenRanking() {
        if (mGame.mGameOption.getUserName().equals("")) {
            //native text input listener
            Gdx.input.getTextInput(new Input.TextInputListener() {
                @Override
                public void input(String text) {
                    // An empty answer reopens the dialog, so the ranking screen is never reached
                    // without a name.
                    if (text == null || text.isEmpty() || text.equals("")) {
                        F_OpenRanking();
                    } else {
                        mGame.mGameOption.setUserName(text);

                        mGame.setScreen(mGame.screenRanking);
                    }
                }

                @Override
                public void canceled() {
                    // Cancelling re-enables the button that the click disabled, so the player can
                    // try again.
                    if (gameover_mib_ranking != null)
                        gameover_mib_ranking.setTouchable(Touchable.enabled);
                }
            }, "Input your name:", "", "");
        } else {
            mGame.setScreen(mGame.screenRanking);
        }
    }

    /**
     * Also frees gameover_bf, so the next game over loads the size-40 font again.
     */
    public void F_HideGameOver() {
        if (gameover_i_bg != null) {
            gameover_i_bg.remove();
            gameover_i_bg = null;
        }
        if (gameover_i_title != null) {
            gameover_i_title.remove();
            gameover_i_title = null;
        }
        if (gameover_l_score != null) {
            gameover_l_score.remove();
            gameover_l_score = null;
        }
        if (gameover_mib_replay != null) {
            gameover_mib_replay.remove();
            gameover_mib_replay = null;
        }
        if (gameover_mib_ranking != null) {
            gameover_mib_ranking.remove();
            gameover_mib_ranking = null;
        }
        if (mGroupGameOver != null) {
            mGroupGameOver.remove();
            mGroupGameOver.clear();
            mGroupGameOver = null;
        }
        if (gameover_bf != null) {
            gameover_bf.dispose();
            gameover_bf = null;
        }
        if (gameover_t_bg != null) {
            gameover_t_bg.dispose();
            gameover_t_bg = null;
        }
        Gdx.app.log("F_HideGameOver", " F_HideGameOver-----------------------------------------------");
    }

    /**
     * Unlike pause and game over, this checks no state and adds the overlay at (0, 0) with no
     * slide. It stops the timer and leaves the game state unchanged.
     */
    public void F_ShowGameWin() {
        if (mpb != null)
            mpb.timerPause();

        if (mGroupGameWin == null) {
            mGroupGameWin = new Group();
        }

        //BG
        if (gamewin_t_bg == null) {
            gamewin_t_bg = new Texture(Gdx.files.internal("images/winbg.png"));
        }
        if (gamewin_i_bg == null) {
            gamewin_i_bg = new Image(gamewin_t_bg);
            gamewin_i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);

            mGroupGameWin.addActor(gamewin_i_bg);
        }

        if (gamewin_t_tiasang == null)
            gamewin_t_tiasang = new Texture(Gdx.files.internal("images/win_tisang.png"));

        // Twelve copies of one texture are arranged in three groups of four. gTiaSang holds the
        // three and is the part that spins.
        Group gTiaSang = new Group();
        Group gTiaSang1 = new Group();
        Group gTiaSang2 = new Group();
        Group gTiaSang3 = new Group();

        if (gamewin_i_tiasang1 == null) {
            gamewin_i_tiasang1 = new Image(gamewin_t_tiasang);
            // The first copy has its right edge on the screen centre. The second starts at the
            // centre and is turned 180 degrees about its middle, so the two mirror each other
            // across the centre.
            gamewin_i_tiasang1.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang1.getWidth(), animalworld.cameraHeight / 2 - gamewin_i_tiasang1.getHeight() / 2);

            gTiaSang1.addActor(gamewin_i_tiasang1);
        }
        if (gamewin_i_tiasang2 == null) {
            gamewin_i_tiasang2 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang2.setPosition(animalworld.cameraWidth / 2, animalworld.cameraHeight / 2 - gamewin_i_tiasang2.getHeight() / 2);
            gamewin_i_tiasang2.setOrigin(gamewin_i_tiasang2.getWidth() / 2, gamewin_i_tiasang2.getHeight() / 2);
            gamewin_i_tiasang2.setRotation(180);

            gTiaSang1.addActor(gamewin_i_tiasang2);
        }
        if (gamewin_i_tiasang3 == null) {
            gamewin_i_tiasang3 = new Image(gamewin_t_tiasang);
            // The middle of this copy sits half its width above the centre. Turned a quarter about
            // that middle, it spans from the centre upward; the fourth copy spans downward.
            gamewin_i_tiasang3.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang3.getWidth() / 2, animalworld.cameraHeight / 2 + gamewin_i_tiasang3.getWidth() / 2 - gamewin_i_tiasang3.getHeight() / 2);
            gamewin_i_tiasang3.setOrigin(gamewin_i_tiasang3.getWidth() / 2, gamewin_i_tiasang3.getHeight() / 2);
            gamewin_i_tiasang3.setRotation(-90);

            gTiaSang1.addActor(gamewin_i_tiasang3);
        }
        if (gamewin_i_tiasang4 == null) {
            gamewin_i_tiasang4 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang4.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang4.getWidth() / 2, animalworld.cameraHeight / 2 - gamewin_i_tiasang4.getWidth() / 2 - gamewin_i_tiasang4.getHeight() / 2);
            gamewin_i_tiasang4.setOrigin(gamewin_i_tiasang4.getWidth() / 2, gamewin_i_tiasang4.getHeight() / 2);
            gamewin_i_tiasang4.setRotation(90);

            gTiaSang1.addActor(gamewin_i_tiasang4);
        }

        if (gamewin_i_tiasang5 == null) {
            gamewin_i_tiasang5 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang5.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang5.getWidth(), animalworld.cameraHeight / 2 - gamewin_i_tiasang5.getHeight() / 2);

            gTiaSang2.addActor(gamewin_i_tiasang5);
        }
        if (gamewin_i_tiasang6 == null) {
            gamewin_i_tiasang6 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang6.setPosition(animalworld.cameraWidth / 2, animalworld.cameraHeight / 2 - gamewin_i_tiasang6.getHeight() / 2);
            gamewin_i_tiasang6.setOrigin(gamewin_i_tiasang6.getWidth() / 2, gamewin_i_tiasang6.getHeight() / 2);
            gamewin_i_tiasang6.setRotation(180);

            gTiaSang2.addActor(gamewin_i_tiasang6);
        }
        if (gamewin_i_tiasang7 == null) {
            gamewin_i_tiasang7 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang7.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang7.getWidth() / 2, animalworld.cameraHeight / 2 + gamewin_i_tiasang7.getWidth() / 2 - gamewin_i_tiasang7.getHeight() / 2);
            gamewin_i_tiasang7.setOrigin(gamewin_i_tiasang7.getWidth() / 2, gamewin_i_tiasang7.getHeight() / 2);
            gamewin_i_tiasang7.setRotation(-90);

            gTiaSang2.addActor(gamewin_i_tiasang7);
        }
        if (gamewin_i_tiasang8 == null) {
            gamewin_i_tiasang8 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang8.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang8.getWidth() / 2, animalworld.cameraHeight / 2 - gamewin_i_tiasang8.getWidth() / 2 - gamewin_i_tiasang8.getHeight() / 2);
            gamewin_i_tiasang8.setOrigin(gamewin_i_tiasang8.getWidth() / 2, gamewin_i_tiasang8.getHeight() / 2);
            gamewin_i_tiasang8.setRotation(90);

            gTiaSang2.addActor(gamewin_i_tiasang8);
        }

        if (gamewin_i_tiasang9 == null) {
            gamewin_i_tiasang9 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang9.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang9.getWidth(), animalworld.cameraHeight / 2 - gamewin_i_tiasang9.getHeight() / 2);

            gTiaSang3.addActor(gamewin_i_tiasang9);
        }
        if (gamewin_i_tiasang10 == null) {
            gamewin_i_tiasang10 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang10.setPosition(animalworld.cameraWidth / 2, animalworld.cameraHeight / 2 - gamewin_i_tiasang10.getHeight() / 2);
            gamewin_i_tiasang10.setOrigin(gamewin_i_tiasang10.getWidth() / 2, gamewin_i_tiasang10.getHeight() / 2);
            gamewin_i_tiasang10.setRotation(180);

            gTiaSang3.addActor(gamewin_i_tiasang10);
        }
        if (gamewin_i_tiasang11 == null) {
            gamewin_i_tiasang11 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang11.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang11.getWidth() / 2, animalworld.cameraHeight / 2 + gamewin_i_tiasang11.getWidth() / 2 - gamewin_i_tiasang11.getHeight() / 2);
            gamewin_i_tiasang11.setOrigin(gamewin_i_tiasang11.getWidth() / 2, gamewin_i_tiasang11.getHeight() / 2);
            gamewin_i_tiasang11.setRotation(-90);

            gTiaSang3.addActor(gamewin_i_tiasang11);
        }
        if (gamewin_i_tiasang12 == null) {
            gamewin_i_tiasang12 = new Image(gamewin_t_tiasang);
            gamewin_i_tiasang12.setPosition(animalworld.cameraWidth / 2 - gamewin_i_tiasang12.getWidth() / 2, animalworld.cameraHeight / 2 - gamewin_i_tiasang12.getWidth() / 2 - gamewin_i_tiasang12.getHeight() / 2);
            gamewin_i_tiasang12.setOrigin(gamewin_i_tiasang12.getWidth() / 2, gamewin_i_tiasang12.getHeight() / 2);
            gamewin_i_tiasang12.setRotation(90);

            gTiaSang3.addActor(gamewin_i_tiasang12);
        }

        gTiaSang1.setOrigin(gTiaSang1.getWidth() / 2, gTiaSang1.getHeight() / 2);
        gTiaSang2.setSize(animalworld.cameraWidth, animalworld.cameraHeight);
        gTiaSang2.setOrigin(gTiaSang2.getWidth() / 2, gTiaSang2.getHeight() / 2);
        // The second group is turned 30 degrees and the third 60 degrees about the screen centre,
        // so the twelve arms are spaced 30 degrees apart.
        gTiaSang2.setRotation(30);
        gTiaSang3.setSize(animalworld.cameraWidth, animalworld.cameraHeight);
        gTiaSang3.setOrigin(gTiaSang3.getWidth() / 2, gTiaSang3.getHeight() / 2);
        gTiaSang3.setRotation(60);

        gTiaSang.addActor(gTiaSang1);
        gTiaSang.addActor(gTiaSang2);
        gTiaSang.addActor(gTiaSang3);
        gTiaSang.setSize(animalworld.cameraWidth, animalworld.cameraHeight);
        gTiaSang.setOrigin(gTiaSang.getWidth() / 2, gTiaSang.getHeight() / 2);
        // Turns the whole set by -360 degrees every 4 seconds, without end, until F_HideGameWin
        // removes it.
        gTiaSang.addAction(Actions.forever(Actions.rotateBy(-360f, 4)));
        mGroupGameWin.addActor(gTiaSang);


        if (gamewin_t_next == null)
            gamewin_t_next = new Texture(Gdx.files.internal("images/gamewin_next.png"));
        if (gamewin_t_next_touch == null)
            gamewin_t_next_touch = new Texture(Gdx.files.internal("images/gamewin_next_touch.png"));
        if (gamewin_t_title == null)
            gamewin_t_title = new Texture(Gdx.files.internal("images/win_tile.png"));

        if (gamewin_i_title == null) {
            gamewin_i_title = new Image(gamewin_t_title);
            gamewin_i_title.setPosition(animalworld.cameraWidth / 2 - gamewin_i_title.getWidth() / 2, animalworld.cameraHeight / 2 - gamewin_i_title.getHeight() / 2 + 80);
            gamewin_i_title.setOrigin(gamewin_i_title.getWidth() / 2, gamewin_i_title.getHeight() / 2);
            // The title grows to 1.3 times in 0.75 seconds and settles back to 1 in 0.3 seconds.
            // Only then is the next button added, so it cannot be tapped during the animation.
            gamewin_i_title.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.75f),
                    Actions.scaleTo(1f, 1f, 0.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Skips adding the button if the overlay was already hidden before the
                            // animation finished, or if the button already exists.
                            if (gamewin_mib_next == null && mGroupGameWin != null) {
                                if (mGame != null) {
                                    gamewin_mib_next = new MyImageButton(new TextureRegion(gamewin_t_next),
                                            new TextureRegion(gamewin_t_next_touch));
                                    gamewin_mib_next.setPositionCenter(animalworld.cameraWidth / 2, 220);
                                    gamewin_mib_next.setOriginCenter();
                                    gamewin_mib_next.setScale(mGame.scale);

                                    gamewin_mib_next.addListener(new ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            super.clicked(event, x, y);
                                            gamewin_mib_next.setTouchable(Touchable.disabled);

                                            // Hides the overlay first, then sets createMap, so
                                            // render builds the next board on its next frame.
                                            F_HideGameWin();
                                            createMap = true;
                                        }
                                    });

                                    mGroupGameWin.addActor(gamewin_mib_next);
                                }
                            }
                        }
                    })));

            mGroupGameWin.addActor(gamewin_i_title);
        }

        mGroup.addActor(mGroupGameWin);
    }

    /**
     * Removes every actor before disposing the textures they draw from. This includes the two
     * next-button textures, which were wrapped in TextureRegions, not copied.
     */
    public void F_HideGameWin() {
        if (gamewin_i_bg != null) {
            gamewin_i_bg.remove();
            gamewin_i_bg = null;
        }
        if (gamewin_i_title != null) {
            gamewin_i_title.remove();
            gamewin_i_title = null;
        }
        if (gamewin_i_tiasang1 != null) {
            gamewin_i_tiasang1.remove();
            gamewin_i_tiasang1 = null;
        }
        if (gamewin_i_tiasang2 != null) {
            gamewin_i_tiasang2.remove();
            gamewin_i_tiasang2 = null;
        }
        if (gamewin_i_tiasang3 != null) {
            gamewin_i_tiasang3.remove();
            gamewin_i_tiasang3 = null;
        }
        if (gamewin_i_tiasang4 != null) {
            gamewin_i_tiasang4.remove();
            gamewin_i_tiasang4 = null;
        }
        if (gamewin_i_tiasang5 != null) {
            gamewin_i_tiasang5.remove();
            gamewin_i_tiasang5 = null;
        }
        if (gamewin_i_tiasang6 != null) {
            gamewin_i_tiasang6.remove();
            gamewin_i_tiasang6 = null;
        }
        if (gamewin_i_tiasang7 != null) {
            gamewin_i_tiasang7.remove();
            gamewin_i_tiasang7 = null;
        }
        if (gamewin_i_tiasang8 != null) {
            gamewin_i_tiasang8.remove();
            gamewin_i_tiasang8 = null;
        }
        if (gamewin_i_tiasang9 != null) {
            gamewin_i_tiasang9.remove();
            gamewin_i_tiasang9 = null;
        }
        if (gamewin_i_tiasang10 != null) {
            gamewin_i_tiasang10.remove();
            gamewin_i_tiasang10 = null;
        }
        if (gamewin_i_tiasang11 != null) {
            gamewin_i_tiasang11.remove();
            gamewin_i_tiasang11 = null;
        }
        if (gamewin_i_tiasang12 != null) {
            gamewin_i_tiasang12.remove();
            gamewin_i_tiasang12 = null;
        }
        if (gamewin_mib_next != null) {
            gamewin_mib_next.remove();
            gamewin_mib_next = null;
        }
        if (mGroupGameWin != null) {
            mGroupGameWin.remove();
            mGroupGameWin.clear();
            mGroupGameWin = null;
        }
        if (gamewin_t_bg != null) {
            gamewin_t_bg.dispose();
            gamewin_t_bg = null;
        }
        if (gamewin_t_tiasang != null) {
            gamewin_t_tiasang.dispose();
            gamewin_t_tiasang = null;
        }
        if (gamewin_t_title != null) {
            gamewin_t_title.dispose();
            gamewin_t_title = null;
        }
        if (gamewin_t_next != null) {
            gamewin_t_next.dispose();
            gamewin_t_next = null;
        }
        if (gamewin_t_next_touch != null) {
            gamewin_t_next_touch.dispose();
            gamewin_t_next_touch = null;
        }
    }


    /**
     * Seconds left until render spawns the next batch of flakes.
     */
    float snowTimeDelay = 0;

    /**
     * -1 enters from the left, 0 from the top and 1 from the right; any other value also means
     * top.
     */
    public void F_AddSnow(int LeftTopRight) {
        if (mGroupSnow != null) {
            int s = new Random().nextInt(6) + 1;
            Image i = new Image(mGame.mImageManager.ta_thuvien.findRegion("snow" + String.valueOf(s)));
            i.setOrigin(i.getWidth() / 2, i.getHeight() / 2);
            i.setTouchable(Touchable.disabled);

            float scale;
            // Size 1 flakes get a scale from 0.5 to 0.89. Other sizes get 0.1 to 0.19 in 49 of 50
            // draws, and 0.2 to 0.49 otherwise.
            if (s == 1)
                scale = (new Random().nextInt(4) + 5) / 10f + new Random().nextInt(10) / 100f;
            else if (new Random().nextInt(50) != 49)
                    scale = 0.1f + new Random().nextInt(10) / 100f;
            else
                scale = (new Random().nextInt(3) + 2f) / 10f + new Random().nextInt(10) / 100f;

            i.setScale(scale);

            MyPosition mpFrom, mpTo;
            switch (LeftTopRight) {
                case -1: //Left
                    // Left entries start at x = -20 in the upper two thirds of the height and fall
                    // to a point in the left half, 60 pixels below the bottom edge.
                    mpFrom = new MyPosition(-20, (animalworld.cameraHeight * 1f) / 3f + new Random().nextInt((int) animalworld.cameraHeight * 2 / 3));
                    mpTo = new MyPosition(new Random().nextInt((int) animalworld.cameraWidth / 2), -60);
                    break;
                case 0: //Top
                    mpFrom = new MyPosition(new Random().nextInt((int) animalworld.cameraWidth), animalworld.cameraHeight);
                    mpTo = new MyPosition(new Random().nextInt((int) animalworld.cameraWidth), -60);
                    break;
                case 1: //Right
                    mpFrom = new MyPosition(animalworld.cameraWidth + 20, (animalworld.cameraHeight * 1f) / 3f + new Random().nextInt((int) animalworld.cameraHeight * 2 / 3));
                    // Right entries mirror the left ones, starting past the right edge and ending
                    // in the right half.
                    mpTo = new MyPosition((int) animalworld.cameraWidth / 2 + new Random().nextInt((int) animalworld.cameraWidth / 2), -60);
                    break;
                default: //Top
                    mpFrom = new MyPosition(new Random().nextInt((int) animalworld.cameraWidth), animalworld.cameraHeight);
                    mpTo = new MyPosition(new Random().nextInt((int) animalworld.cameraWidth), -60);
                    break;
            }

            i.setPosition(mpFrom.x, mpFrom.y);

            // Each flake falls for a whole number of seconds from 5 to 9, then removes itself, so
            // the snow group does not grow without bound.
            i.addAction(Actions.sequence(Actions.moveTo(mpTo.x, mpTo.y, new Random().nextInt(5)+5), Actions.removeActor()));
            mGroupSnow.addActor(i);
        }
    }


    @Override
    public void render(float delta) {
        // The flag is cleared before CreateMap runs, so a board is built only once per request.
        if (createMap == true) {
            createMap = false;
            CreateMap();
        }

        if (isShowSnow == true) {
            if (snowTimeDelay <= 0) {
                // The next delay is a random value from 0 up to 1 second. Each batch is two flakes
                // from the top and one from a random side.
                snowTimeDelay = new Random().nextFloat();
                F_AddSnow(0);
                F_AddSnow(0);
                F_AddSnow(new Random().nextInt(3)-1);
            } else {
                snowTimeDelay -= delta;
            }
        }
    }

    /**
     * Builds the first board or replaces the current one, then starts play. The board group is
     * rebuilt here if dispose had dropped it.
     */
    public void CreateMap() {
        // Tiles of the old board are removed before the new ones are laid out.
        if (mPikachuMap != null) mPikachuMap.RemoveAllPikachu();

        if (mGroupPikachu == null) {
            mGroupPikachu = new Group();
            mGroupPikachu.setSize(cellWidth * col, cellHeight * row);
            mGroupPikachu.setPosition(402f * mGame.scaleX - mGroupPikachu.getWidth() / 2f, 350f - mGroupPikachu.getHeight() / 2f);

            if (mGroup != null)
                mGroup.addActor(mGroupPikachu);
        }

        // The first board takes the background chosen in show. Later boards first draw a new
        // background and pass its bgid to the map.
        if (mPikachuMap == null) {
            mPikachuMap = new PikachuMap(this, row, col);
            mPikachuMap.cellWidth = cellWidth;
            mPikachuMap.cellHeight = cellHeight;
            mPikachuMap.setBGID(bgid);
            mPikachuMap.InitPikachu();
            F_ShowLevel(mPikachuMap.getLevel());
            F_ShowScore(mPikachuMap.getScore());
        } else {
            F_ShowBackgroundImage();
            mPikachuMap.setBGID(bgid);
            mPikachuMap.InitPikachu();
            F_ShowLevel(mPikachuMap.getLevel());
            F_ShowScore(mPikachuMap.getScore());
        }

        // This is the one place in this class that enters isPlay, after both the board and the bar
        // are ready.
        mGame.mGameOption.mGameState = GameOption.MyGameState.isPlay;
        if (mpb != null) {
            // The bar gets the map's time as its new total, and a new listener replaces the old
            // one on every board.
            mpb.setTimer_Total(mPikachuMap.getTime());
            mpb.setProgressBarListener(new MyProgressBar.MyProgressBarListener() {
                @Override
                public void Finish() {
                    // When time runs out, game over opens, and the sound plays only if the sound
                    // option is on.
                    F_ShowGameOver();
                    if (mGame.mGameOption.getSound() == true)
                        mGame.mAudioManager.playGameOverSound();
                }
            });
        }
    }


    /**
     * Nothing is laid out again on resize; every position comes from the scale values read in
     * show.
     */
    @Override
    public void resize(int width, int height) {

    }


    @Override
    public void hide() {
        // The snow stops and its group is dropped at once, before the rest of the screen slides
        // out.
        isShowSnow = false;
        if (mGroupSnow != null) {
            mGroupSnow.remove();
            mGroupSnow.clear();
            mGroupSnow = null;
        }

        if (mGroup != null) {
            if (mGame.mGameOption.isAnimationLeftToRight == true) {
                // When screens move left to right, this one leaves to the right; otherwise it
                // leaves to the left. dispose runs after the half-second slide.
                mGroup.addAction(Actions.sequence(Actions.moveTo(animalworld.cameraWidth + 1, 0, 0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                dispose();
                            }
                        })
                ));
            }
            else {
                mGroup.addAction(Actions.sequence(Actions.moveTo(-animalworld.cameraWidth - 1, 0, 0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                dispose();
                            }
                        })
                ));
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Called by hide's slide action and by show when a slide-out has not finished. Each release is
     * null-checked and its field nulled, so a second call skips what is already gone.
     */
    @Override
    public void dispose() {
        if (mPikachuMap != null) {
            // The map is disposed before its board group is cleared.
            mPikachuMap.dispose();
            mPikachuMap = null;
        }
        if (mGroupPikachu != null) {
            mGroupPikachu.remove();
            mGroupPikachu.clear();
            mGroupPikachu = null;
        }

        // The three overlays are torn down by their own hide methods, which also free their
        // textures and, for game over, its font.
        F_HideGamePause();
        F_HideGameOver();
        F_HideGameWin();

//        gui
        if (l_time != null) {
            l_time.remove();
            l_time = null;
        }
        if (l_level != null) {
            l_level.remove();
            l_level = null;
        }
        if (l_score != null) {
            l_score.remove();
            l_score = null;
        }

        if (mib_pause != null) {
            mib_pause.remove();
            mib_pause = null;
        }
        if (mib_search != null) {
            mib_search.remove();
            mib_search = null;
        }
        if (mib_refresh != null) {
            mib_refresh.remove();
            mib_refresh = null;
        }
        if (mib_menu != null) {
            mib_menu.remove();
            mib_menu = null;
        }
        if (mib_sound != null) {
            mib_sound.remove();
            mib_sound = null;
        }
        if (mib_music != null) {
            mib_music.remove();
            mib_music = null;
        }

        if (mpb != null) {
            mpb.remove();
            mpb = null;
        }

        if (i_bg != null) {
            i_bg.remove();
            i_bg = null;
        }
        if (mGroupBG != null) {
            mGroupBG.remove();
            mGroupBG.clear();
            mGroupBG = null;
        }

        if (mGroup != null) {
            mGroup.remove();
            mGroup.clear();
            mGroup = null;
        }

        // Fonts and the background texture are freed last, after every actor that draws with them
        // has been removed.
        if (bf != null) {
            bf.dispose();
            bf = null;
        }

        if (t_bg != null) {
            t_bg.dispose();
            t_bg = null;
        }
    }
}
