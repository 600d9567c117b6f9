/*
 * Shows a full-screen game-over background that slides in from one side and out the other. show()
 * sets the shared screen type to Finish, builds the image in a group and puts it on the game's
 * stage; hide() moves the group off-screen and chains dispose() after the move, so the texture is
 * freed only when the slide ends.
 */
package com.tornelio.animalworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.tornelio.commons.GameOption;

public class ScreenGameOver implements Screen
{
	animalworld mGame;
	Texture t_bg;
	Image i_bg;
	Group mGroup;
	
	public ScreenGameOver(animalworld m)
	{
		mGame = m;
	};
	
	@Override
	public void render(float delta) 
	{
	};

	@Override
	public void resize(int width, int height) 
	{
	};

	@Override
	public void show() 
	{
		mGame.mGameOption.mScreenType = GameOption.ScreenType.Finish;
		mGroup = new Group();
		t_bg = new Texture(Gdx.files.internal("images/gameover_bg.jpg"));
		i_bg = new Image(t_bg);
		i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);
		mGroup.addActor(i_bg);
		
		// Left-to-right starts the group 640 units left of view, otherwise just past 640 on the
		// right; moveTo then brings it to 0 in half a second.
		if(mGame.mGameOption.isAnimationLeftToRight)
			mGroup.setPosition(-640, 0);
		else
			mGroup.setPosition(640 + 1, 0);
		
		mGroup.addAction(Actions.moveTo(0, 0, 0.5f));
		mGame.mStage.addActor(mGroup);
	};

	@Override
	public void hide() 
	{
		if(mGroup != null)
		{
			if(mGame.mGameOption.isAnimationLeftToRight)
				mGroup.addAction(Actions.sequence(Actions.moveTo(640 + 5, 0, 0.5f),
												Actions.run(new Runnable()
												{
													@Override
													public void run() 
													{
														dispose();
													}
												})));
			else
				mGroup.addAction(Actions.sequence(Actions.moveTo(-640 - 5, 0, 0.5f),
						Actions.run(new Runnable()
						{
							@Override
							public void run() 
							{
								dispose();
							}
						})));
		}
	};

	@Override
	public void pause() 
	{
		
	};

	@Override
	public void resume() 
	{
		
	};

	@Override
	public void dispose() 
	{
		if(i_bg != null)
		{
			i_bg.remove();
			i_bg = null;
		}
		
		if(mGroup != null)
		{
			mGroup.remove();
			mGroup.clear();
			mGroup = null;
		}
		
		// The texture is freed last, after the image that draws it has left the stage.
		if(t_bg != null)
		{
			t_bg.dispose();
			t_bg = null;
		}
	};
	
}
