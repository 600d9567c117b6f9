/*
 * Runs the game shell: it builds one shared stage, shows a spinner and the splash screen while
 * assets load, then creates every other screen and starts ads. create sets up the stage, back-key
 * routing and loading; render draws each frame and, once assets finish and two seconds have
 * passed, builds the image and audio managers and the screens one time only. Ads are either the
 * platform banners reached through the Leaderboard callbacks or the game's own sliding images, and
 * mADSType records which one is showing so that switching can tear down the previous one first.
 */
package com.tornelio.animalworld;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.tornelio.commons.ADSImage;
import com.tornelio.commons.GameOption;
import com.tornelio.commons.MyAssetManager;
import com.tornelio.commons.MyAudioManager;
import com.tornelio.commons.MyImageManager;

import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class animalworld extends Game{

    public Stage mStage;
    /**
     * Static and shared by every instance; the six-argument constructor overwrites them, so later
     * viewports and positions use the values passed there.
     */
    public static float cameraWidth = 960, cameraHeight = 640;
    /**
     * Only scale is read here, to size the own-ad images; scaleX and scaleY are only stored.
     */
    public float scaleX = 1, scaleY = 1, scale = 1;
    public GameOption mGameOption;
    public MyAssetManager mAssetManager;
    public Group mGroupLoading;
    Image i_loading;
    Texture t_loading;
    public ScreenMoreApp screenMoreApp;
    public ScreenSplash screenLoading;
    public ScreenPlay screenPlay;
    public MyImageManager mImageManager;
    public ScreenRanking screenRanking;
    public ScreenGameOver screenGameOver;
    public MyAudioManager mAudioManager;
    /**
     * Time create ran, in milliseconds; -1 means the one-time setup in render has already happened
     * or has not been armed yet.
     */
    long splash_TimeStart = -1;
    /**
     * Own-ad images: adsCurrent is the one on screen and adsNext is only non-null while a new one
     * slides in; t_adsCurrent and t_adsNext are the textures they are built from.
     */
    ADSImage adsCurrent, adsNext;
    Texture t_adsCurrent, t_adsNext;
    /**
     * Parallel to adsPackageName: the same index picks an image file under images/quangcao/ and
     * the package name its click listener passes on.
     */
    String[] adsImageName = new String[] {
            "fruitshoot.jpg",
            "dapchuot.jpg",
            "photoart.jpg",
            "eggshoot.jpg",
            "ainhanhmat.jpg",
            "photocollage.jpg",
            "photostyle.jpg",
            "wallpaperhd.jpg",
            "wedding.jpg",
            "whqy.jpg",
            "ladybugwar.jpg"
    };
    String[] adsPackageName = new String[] {
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android",
            "com.tornelio.animalworld.android"
    };
    /**
     * Last index F_GetADSIndex returned, kept so that a refill of the pool can leave it out; -1
     * until the first pick.
     */
    int oldIndex = -1;
    /**
     * Pool of image indices not yet shown in the current round, drawn without replacement.
     */
    Array<Integer> adsIndex;
    /**
     * Which ad kind is showing now; F_ShowADS reads it to decide what to hide before it shows
     * another.
     */
    public ADSType mADSType;

    public animalworld(){
        mADSType = ADSType.MyADS;
    }
//-------------------------------------------------------
    public interface Leaderboard{
        public void F_ShowInterstitial();
        public void F_ShowBannerBottom();
        public void F_ShowBannerLeft();
        public Boolean F_ADSAdmobBannerBottomIsLoad();
        public void F_HideADS(ADSType ads);
        public void F_SetAlignADS(Boolean isAlign);
        public void F_OpenMoreAppStore(String packageName);
        public String F_GetDeviceID();
    }
//-------------------------------------------------------
    public Leaderboard mLeaderboard;
    public animalworld(Leaderboard mLeaderboard){
        this.mLeaderboard = mLeaderboard;
        mADSType = ADSType.MyADS;
    }
//-------------------------------------------------------
    public animalworld(Leaderboard mLeaderboard, float mWidth, float mHeight, float mScaleX, float mScaleY, float mScale){
        this.mLeaderboard = mLeaderboard;
        cameraWidth = mWidth;
        cameraHeight = mHeight;
        scaleX = mScaleX;
        scaleY = mScaleY;
        scale = mScale;
        mADSType = ADSType.MyADS;
    }
//-------------------------------------------------------
    @Override
    public void create() {
        mGameOption = new GameOption();
        // The anonymous Stage overrides keyUp so that the back key moves between screens according
        // to mGameOption.mScreenType.
        mStage = new Stage(new StretchViewport(cameraWidth, cameraHeight)){
            @Override
            public boolean keyUp(int keyCode) {
                switch (keyCode){
                    // Back exits from the splash screen and otherwise returns to it, except during
                    // active play, where it pauses instead.
                    case Input.Keys.BACK:
                        mGameOption.isAnimationLeftToRight = false;
                        if(mGameOption.mScreenType == GameOption.ScreenType.Splash){
                            Gdx.app.exit();
                        }else{
                            if(mGameOption  != null && mGameOption.getMusic()){

                            }
                            if(mGameOption.mScreenType == GameOption.ScreenType.Play){
                                if(mGameOption.mGameState == GameOption.MyGameState.isPlay){
                                    screenPlay.F_ShowGamePause();
                                }else{
                                    setScreen(screenLoading);
                                    // Leaving play restores the bottom banner if the left banner
                                    // was up for the game.
                                    if(mADSType == ADSType.BannerLeft){
                                        F_ShowADS(ADSType.BannerBottom, true);
                                    }
                                }
                            }
                            if(mGameOption.mScreenType == GameOption.ScreenType.Finish){
                                setScreen(screenLoading);
                            }
                            if(mGameOption.mScreenType == GameOption.ScreenType.Ranking){
                                setScreen(screenLoading);
                            }
                            if(mGameOption.mScreenType == GameOption.ScreenType.MoreApp){
                                setScreen(screenLoading);
                            }
                        }
                        break;
                }
                // Passing the event on keeps normal stage key dispatch to actors.
                return super.keyUp(keyCode);
            }
        };
        Gdx.input.setInputProcessor(mStage);
        // Without catching the back key the platform would close the app before keyUp could route
        // it.
        Gdx.input.setCatchBackKey(true);
        mAssetManager = new MyAssetManager();
        // Starts asynchronous loading; render polls F_Update each frame until it reports
        // completion.
        mAssetManager.F_Load();
        mGroupLoading = new Group();
        t_loading = new Texture(Gdx.files.internal("images/loading.png"));
        i_loading = new Image(t_loading);
        i_loading.setSize(64, 64);
        // Centers the 64-pixel spinner; with 960 by 640 it sits at 448, 288.
        i_loading.setPosition(cameraWidth/2 - 64/2, cameraHeight/2 - 64/2);
        i_loading.addAction(forever(rotateBy(360, 0.5f)));
        // The origin is set before the first act, so the endless 360-degree half-second spin turns
        // about the image's center.
        i_loading.setOrigin(i_loading.getWidth()/2, i_loading.getHeight()/2);
        mGroupLoading.addActor(i_loading);
        screenLoading = new ScreenSplash(this);
        setScreen(screenLoading);
        // Arms the splash delay that render checks.
        splash_TimeStart = TimeUtils.millis();
    }
//-------------------------------------------------------
    @Override
    public void render() {
        super.render();
        // The stage is advanced and drawn after the current screen's render, so the spinner and
        // own ads are drawn on top.
        mStage.act(Gdx.graphics.getDeltaTime());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        mStage.draw();
        if(mAssetManager.F_Update()){
            if(splash_TimeStart > -1){
                // Needs both conditions: assets fully loaded and more than 2000 ms since create,
                // so the splash shows for at least two seconds even when loading is fast.
                if(TimeUtils.millis() - splash_TimeStart > 2000){
                    mImageManager = new MyImageManager(mAssetManager);
                    mAudioManager = new MyAudioManager(mAssetManager);
                    if(mGameOption.getMusic()){
                        mAudioManager.playBackgroundMusic();
                    }
                    // Resetting to -1 makes this block run once; without it new screens and
                    // managers would be built every frame.
                    splash_TimeStart = -1;
                    screenPlay = new ScreenPlay(this);
                    screenGameOver = new ScreenGameOver(this);
                    screenRanking = new ScreenRanking(this);
                    screenMoreApp = new ScreenMoreApp(this);
                    if(mGroupLoading != null){
                        mGroupLoading.remove();
                    }
                    if(screenLoading != null) {
                        // Only now can the player leave the splash screen, because the play screen
                        // and managers exist.
                        screenLoading.F_ShowButtonPlay();
                    }
                    F_ShowADS(ADSType.BannerBottom, true);
                    if(mLeaderboard != null){
                        mLeaderboard.F_ShowInterstitial();
                    }
                }
            }
        }
    }
//-------------------------------------------------------
    @Override
    public void resize(int width, int height) {
        mStage.getViewport().update(width, height);
    }
//-------------------------------------------------------
    @Override
    public void setScreen(Screen screen) {
        // toFront moves an actor to the end of its parent's children, so the ad images stay drawn
        // above actors added to the stage by the new screen.
        super.setScreen(screen);
        if(adsCurrent != null){
            adsCurrent.toFront();
        }
        if(adsNext != null){
            adsNext.toFront();
        }
    }
//-------------------------------------------------------
    @Override
    public void dispose() {
        super.dispose();
        // Posts the ad cleanup for a later frame; the direct removals below still run now.
        F_ADS_Dispose();
        if(screenPlay != null){
            screenPlay.dispose();
            screenPlay = null;
        }
        if(screenGameOver != null){
            screenGameOver.dispose();
            screenGameOver = null;
        }
        if(screenMoreApp != null){
            screenMoreApp.dispose();
            screenMoreApp = null;
        }
        if(screenLoading != null){
            screenLoading.dispose();
            screenLoading = null;
        }
        if(screenRanking != null){
            screenRanking.dispose();
            screenRanking = null;
        }
        if(adsNext != null){
            adsNext.remove();
            adsNext = null;
        }
        if(adsCurrent != null){
            adsCurrent.remove();
            adsCurrent = null;
        }
        if(t_adsNext != null){
            t_adsNext.dispose();
            t_adsNext = null;
        }
        if(t_adsCurrent != null){
            t_adsCurrent.dispose();
            t_adsCurrent = null;
        }
        if(i_loading != null){
            i_loading.remove();
            i_loading = null;
        }
        if(mGroupLoading != null){
            mGroupLoading.remove();
            mGroupLoading.clear();
            mGroupLoading = null;
        }
        if(t_loading != null){
            t_loading.dispose();
            t_loading = null;
        }
        if(mAudioManager != null){
            mAudioManager.dispose();
            mAudioManager = null;
        }
        if(mAssetManager != null){
            mAssetManager.F_Dispose();
            mAssetManager = null;
        }
        if(mStage != null){
            mStage.dispose();
            mStage = null;
        }
    }
//-------------------------------------------------------
    public void F_ADS_Dispose(){
        try {
            // Posted to the render thread, so the fields are cleared later, not when this method
            // returns; callers must not rely on adsCurrent being null right after.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if(adsCurrent != null){
                        adsCurrent.remove();
                        adsCurrent = null;
                    }
                    if(adsNext != null){
                        adsNext.remove();
                        adsNext = null;
                    }
                    if(t_adsCurrent != null){
                        t_adsCurrent.dispose();
                        t_adsCurrent = null;
                    }
                    if(t_adsNext != null){
                        t_adsNext.dispose();
                        t_adsNext = null;
                    }
                }
            });
        }catch (Exception ex){

        }
    }
//-------------------------------------------------------
    public void F_ShowMyADS(){
        // First call creates one image that slides in from off-screen left to center over one
        // second, then calls this method again 20 seconds later.
        if(adsCurrent == null){
            int i = F_GetADSIndex();
            t_adsCurrent = new Texture(Gdx.files.internal("images/quangcao/" + adsImageName[i]));
            adsCurrent = new ADSImage(t_adsCurrent);
            adsCurrent.setOrigin(adsCurrent.getWidth()/2, adsCurrent.getHeight()/2);
            adsCurrent.setScale(scale);
            adsCurrent.F_AddClickListenner(mLeaderboard, adsPackageName[i]);
            adsCurrent.setPosition(-adsCurrent.getWidth(), 0);
            adsCurrent.addAction(sequence(
                    moveTo(cameraWidth/2 - adsCurrent.getWidth()/2, 0, 1f),
                    delay(20, run(new Runnable() {
                        @Override
                        public void run() {
                            F_ShowMyADS();
                        }
                    }))

            ));
            if(mStage != null){
                mStage.addActor(adsCurrent);
                adsCurrent.toFront();
            }
        }else{
            // When adsNext already exists a swap is still in progress and the call does nothing.
            if(adsNext == null){
                int i = F_GetADSIndex();
                t_adsNext = new Texture(Gdx.files.internal("images/quangcao/" + adsImageName[i]));
                // Snaps the current image to center before it slides off to the right, in case its
                // own slide-in had not finished.
                adsCurrent.setPosition(cameraWidth/2 - adsCurrent.getWidth()/2, 0);
                adsCurrent.addAction(moveTo(cameraWidth + 1, 0, 1f));
                adsNext = new ADSImage(t_adsNext);
                adsNext.setOrigin(adsNext.getWidth()/2, adsNext.getHeight()/2);
                adsNext.setScale(scale);
                adsNext.F_AddClickListenner(mLeaderboard, adsPackageName[i]);
                // Starts one width to the left of the screen; the width used is the current
                // image's, so two images of the same size move side by side.
                adsNext.setPosition(-adsCurrent.getWidth(), 0);
                if(mStage != null){
                    mStage.addActor(adsNext);
                    adsNext.toFront();
                }
                adsNext.addAction(sequence(
                        moveTo(cameraWidth/2 - adsCurrent.getWidth()/2, 0, 1f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                // After the new image arrives the old actor and texture are
                                // released and the new ones take over the current fields, leaving
                                // adsNext null for the next cycle.
                                if(adsCurrent != null){
                                    adsCurrent.remove();
                                    adsCurrent = null;
                                    adsCurrent = adsNext;
                                    adsNext = null;
                                }
                                if(t_adsCurrent != null){
                                    t_adsCurrent.dispose();
                                    t_adsCurrent = null;
                                    t_adsCurrent = t_adsNext;
                                    t_adsNext = null;
                                }
                            }
                        }),
                        delay(20, run(new Runnable() {
                            @Override
                            public void run() {
                                F_ShowMyADS();
                            }
                        }))
                ));
            }
        }
    }
//-------------------------------------------------------
    public int F_GetADSIndex(){
        // Returned as is, index 0, when the name list is null or empty and the pool stays empty.
        int aindex = 0;
        if(adsIndex == null){
            adsIndex = new Array<Integer>();
        }
        // Refills the pool when a round is used up, leaving out the last index shown so the same
        // image never appears twice in a row across rounds; with 11 names and oldIndex 7, the new
        // pool holds 10 indices.
        if(adsIndex.size == 0 && adsImageName != null && adsImageName.length > 0){
            for (int i = 0; i < adsImageName.length; i++) {
                adsIndex.add(i);
            }
            if(oldIndex != -1){
                // The true flag compares by identity; it finds the boxed entry because
                // Integer.valueOf caches small values such as these indices.
                adsIndex.removeValue(oldIndex, true);
            }
        }
        if(adsIndex.size > 0){
            // Picks a random remaining index, then removes it so it is not shown again this round.
            aindex = adsIndex.get(new Random().nextInt(adsIndex.size));
            oldIndex = aindex;
            adsIndex.removeValue(aindex, true);
        }
        return aindex;
    }
//-------------------------------------------------------
    public void  F_ShowADS(ADSType ads, Boolean isCallFromGame){
        // BannerBottom requested from game code: the platform banner is used if it has loaded,
        // after hiding whatever is showing now; otherwise the own sliding ads run instead.
        if(ads == ADSType.BannerBottom){
            if(isCallFromGame){
                if(mLeaderboard != null && mLeaderboard.F_ADSAdmobBannerBottomIsLoad()){
                    if(mADSType == ADSType.MyADS){
                        F_ADS_Dispose();
                    }else{
                        mLeaderboard.F_HideADS(mADSType);
                    }
                    mLeaderboard.F_ShowBannerBottom();
                    mADSType = ADSType.BannerBottom;
                }else{
                    F_ShowMyADS();
                    mADSType = ADSType.MyADS;
                }
            }else{
                if(mADSType == ADSType.BannerLeft){
                    if(mLeaderboard != null){
                        mLeaderboard.F_HideADS(ADSType.BannerBottom);
                    }
                }else{
                    if(mADSType == ADSType.MyADS){
                        F_ADS_Dispose();
                    }else{
                        mLeaderboard.F_HideADS(mADSType);
                    }
                    mLeaderboard.F_ShowBannerBottom();
                    mADSType = ADSType.BannerBottom;
                }
            }
        }else{
            if(isCallFromGame){
                // A left banner request always records BannerLeft, even when there is no
                // Leaderboard to show it.
                if(ads == ADSType.BannerLeft){
                    if(mLeaderboard != null){
                        if(mADSType == ADSType.MyADS){
                            F_ADS_Dispose();
                        }else{
                            mLeaderboard.F_HideADS(mADSType);
                        }
                        mLeaderboard.F_ShowBannerLeft();
                    }
                    mADSType = ADSType.BannerLeft;
                }else{
                    // Interstitials do not change mADSType, because they appear over the banner
                    // rather than replacing it.
                    if(ads == ADSType.Interstitial){
                        mLeaderboard.F_ShowInterstitial();
                    }
                }
            }else{
                // Both branches show the left banner when the call does not come from the game.
                if(mADSType == ADSType.BannerLeft){
                    if(mLeaderboard != null){
                        mLeaderboard.F_ShowBannerLeft();
                    }
                }else{
                    if(mLeaderboard != null){
                        mLeaderboard.F_ShowBannerLeft();
                    }
                }
            }
        }
    }

    /**
     * Kinds of ad: MyADS for the game's own sliding images, the two platform banners, and a
     * full-screen interstitial.
     */
    public enum ADSType{
        MyADS, BannerBottom, BannerLeft, Interstitial
    }
}
