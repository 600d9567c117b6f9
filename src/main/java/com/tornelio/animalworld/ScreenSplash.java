/*
 * Builds the main menu: on show it slides a group with a background and three buttons onto the
 * shared stage, and on hide it slides the group off and disposes its actors and texture once the
 * move ends. The play and more-apps buttons set the left-to-right transition flag and switch
 * screens. The ranking button first makes sure a user name is stored and asks for one in a text
 * dialog when it is empty. Each button disables its own touch on click, so a second tap cannot
 * start another transition.
 */
package com.tornelio.animalworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.tornelio.commons.GameOption;
import com.tornelio.commons.MyImageButton;

public class ScreenSplash implements Screen {
	animalworld mGame;
	Texture t_bg;
	Image i_bg;

	MyImageButton mib_play, mib_ranking, mib_moreapp;

	/**
	 * Holds every menu actor; it is non-null between show and dispose.
	 */
	Group mGroup;

	public ScreenSplash(animalworld game) {
		mGame = game;
	}

	@Override
	public void render(float delta) {

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

		mGame.mGameOption.mScreenType = GameOption.ScreenType.Splash;

		// Shown again before the last slide-out ended: that screen's parts go now.
		if (mGroup != null) dispose();
		mGroup = new Group();

		// The group starts offset to the left for a left-to-right transition and to the right
		// otherwise, then slides to the origin over half a second.
		if (mGame.mGameOption.isAnimationLeftToRight == true) {
			mGroup.setPosition(-640, 0);
		} else {
			mGroup.setPosition(641, 0);
		}

		t_bg = new Texture(Gdx.files.internal("images/menu_bg.jpg"));
		i_bg = new Image(t_bg);
		i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);

		mGroup.addActor(i_bg);

		mGame.mStage.addActor(mGroup);

		// When F_Update returns false, the shared loading group is added to the stage above the
		// menu.
		if (!mGame.mAssetManager.F_Update()) {
			if (mGame.mGroupLoading != null) {
				mGame.mStage.addActor(mGame.mGroupLoading);
			}
		}

		F_ShowButtonPlay();

		mGroup.addAction(Actions.moveTo(0, 0, 0.5f));
	}

	/**
	 * Buttons are created only when the texture atlas is available; otherwise the menu shows just
	 * the background.
	 */
	public void F_ShowButtonPlay() {
		if (mGame != null && mGame.mImageManager != null
				&& mGame.mImageManager.ta_thuvien != null) {
			mib_play = new MyImageButton(new TextureRegionDrawable(mGame.mImageManager.ta_thuvien.findRegion("b_play")) , new TextureRegionDrawable(mGame.mImageManager.ta_thuvien.findRegion("b_play_touch")));
			mib_play.setPositionCenter(600 * mGame.scaleX, 215);
			mib_play.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					mib_play.setTouchable(Touchable.disabled);
					if (mGame != null && mGame.screenPlay != null) {
						mGame.mGameOption.isAnimationLeftToRight = true;
						mGame.setScreen(mGame.screenPlay);
					}
				}
			});
			mGroup.addActor(mib_play);
			
			mib_moreapp = new MyImageButton(new TextureRegionDrawable(mGame.mImageManager.ta_thuvien.findRegion("menu_b_moreapp")) , new TextureRegionDrawable(mGame.mImageManager.ta_thuvien.findRegion("menu_b_moreapp_touch")));
			mib_moreapp.setPositionCenter(420 * mGame.scaleX, 240);
			mib_moreapp.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					mib_moreapp.setTouchable(Touchable.disabled);
					
					if (mGame != null && mGame.screenMoreApp != null) {
						mGame.mGameOption.isAnimationLeftToRight = true;
						mGame.setScreen(mGame.screenMoreApp);
					}
				}
			});
			mGroup.addActor(mib_moreapp);
			
			
			mib_ranking = new MyImageButton(new TextureRegionDrawable(mGame.mImageManager.ta_thuvien.findRegion("menu_b_ranking")) , new TextureRegionDrawable(mGame.mImageManager.ta_thuvien.findRegion("menu_b_ranking_touch")));
			mib_ranking.setPositionCenter(760 * mGame.scaleX, 240);
			mib_ranking.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					mib_ranking.setTouchable(Touchable.disabled);
					// Ranking opens through F_OpenRanking so that a name is collected first;
					// unlike the other two buttons, it leaves the transition flag unchanged.
					if (mGame != null && mGame.screenRanking != null) {
						F_OpenRanking();
					}
				}
			});
			mGroup.addActor(mib_ranking);
		}
	}

	@Override
	public void hide() {

		// The loading group is removed at once rather than after the slide, because it was added
		// to the stage and not to mGroup.
		if (mGame.mGroupLoading != null) {
			mGame.mGroupLoading.remove();
		}

		if (mGroup != null) {
			if (mGame.mGameOption.isAnimationLeftToRight == true) {
				// The slide direction follows the flag left by the button that closed this screen,
				// and dispose waits for the half-second move.
				mGroup.addAction(Actions.sequence(Actions.moveTo(645, 0, 0.5f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								dispose();
							}
						})));
			} else {
				mGroup.addAction(Actions.sequence(Actions.moveTo(-645, 0, 0.5f),
						Actions.run(new Runnable() {

							@Override
							public void run() {
								dispose();
							}
						})));
			}
		}
	}

	/**
	 * With a stored name the ranking screen opens at once. Otherwise the dialog asks for a name,
	 * opens again on empty input, and on cancel re-enables the ranking button so it can be tapped
	 * again.
	 */
	public void F_OpenRanking() {
		if (mGame.mGameOption.getUserName().equals("")) {
			Gdx.app.getInput().getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					if (text == null || text.isEmpty() || text.equals("")) {
						F_OpenRanking();
					} else {
						mGame.mGameOption.setUserName(text);
						mGame.setScreen(mGame.screenRanking);
					}

				}

				@Override
				public void canceled() {
					if(mib_ranking != null){
						mib_ranking.setTouchable(Touchable.enabled);
					}
				}
			}, "Input your name:", "", "");

		} else {
			mGame.setScreen(mGame.screenRanking);
		}

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

		if (i_bg != null) {
			i_bg.remove();
			i_bg = null;
		}
		if (mib_play != null) {
			mib_play.remove();
			mib_play = null;
		}
		
		if(mib_moreapp != null){
			mib_moreapp.remove();
			mib_moreapp = null;
		}
		
		if(mib_ranking != null){
			mib_ranking.remove();
			mib_ranking = null;
		}
		

		// The group is detached and cleared after its children are removed; the texture goes last,
		// since the background image drew from it.
		if (mGroup != null) {
			mGroup.remove();
			mGroup.clear();
			mGroup = null;
		}
		if (t_bg != null) {
			t_bg.dispose();
			t_bg = null;
		}
	}

}
