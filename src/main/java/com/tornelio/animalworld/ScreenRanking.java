/*
 * Shows the online leaderboard: on show it slides a group with a background onto the shared stage,
 * adds the shared loading group to it, and sends an HTTP request whose XML reply becomes a
 * scrollable two-column table of names and scores. The player's own name and best score form the
 * last row. Each failure on the way ends in F_LoadFail: a missing leaderboard object, a non-OK
 * status, a network failure or cancel, or unparsable XML. F_LoadFail shows an error label and a
 * try-again button that sends the request again. Network callbacks hand their UI work to the
 * render thread through postRunnable. hide slides the group off, then removes its actors and
 * releases the texture and the font.
 */
package com.tornelio.animalworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.tornelio.commons.GameOption;
import com.tornelio.commons.MyImageButton;

import java.util.HashMap;

public class ScreenRanking implements Screen {
	animalworld mGame;
	Texture t_bg;
	Image i_bg;
	MyImageButton mib_tryagain;
	Label l_error;
	BitmapFont bf;
	/**
	 * Root of everything this screen draws; it is non-null from show until dispose runs, which is
	 * how show detects a previous screen still sliding out.
	 */
	Group mGroup;

	public ScreenRanking(animalworld game) {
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

		mGame.mGameOption.mScreenType = GameOption.ScreenType.Ranking;

		// Shown again before the last slide-out ended: that screen's parts go now.
		if (mGroup != null) dispose();
		mGroup = new Group();

		t_bg = new Texture(Gdx.files.internal("images/ranking_bg.jpg"));
		i_bg = new Image(t_bg);
		i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);

		// The group starts offset to the left when the transition runs left to right and to the
		// right otherwise; moveTo then slides it to the origin over half a second.
		if (mGame.mGameOption.isAnimationLeftToRight == true) {
			mGroup.setPosition(-960, 0);
		} else {
			mGroup.setPosition(961, 0);
		}

		mGroup.addAction(Actions.moveTo(0, 0, 0.5f));

		mGroup.addActor(i_bg);

		// The font is kept between shows and loaded at size 35 only when dispose has cleared it.
		if (bf == null) {
			bf = mGame.mAssetManager.LoadFont("fonts/UVNBanhMi.TTF", 35);
		}

		mGame.mStage.addActor(mGroup);

		// The request is sent last so that mGroup already exists as a parent for the loading group
		// and for the results.
		F_GetRanking();

	}

	@Override
	public void hide() {
		if (mGroup != null) {
			if (mGame.mGameOption.isAnimationLeftToRight == true) {
				// The slide-out mirrors the direction chosen in show, and dispose runs only after
				// the half-second move, so the group stays visible while it leaves.
				mGroup.addAction(Actions.sequence(Actions.moveTo(961, 0, 0.5f),
						Actions.run(new Runnable() {

							@Override
							public void run() {
								dispose();
							}
						})));
			} else {
				mGroup.addAction(Actions.sequence(Actions.moveTo(-961, 0, 0.5f),
						Actions.run(new Runnable() {

							@Override
							public void run() {
								dispose();
							}
						})));
			}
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
		if(mib_tryagain != null){
			mib_tryagain.remove();
			mib_tryagain = null;
		}
		if (l_error != null) {
			l_error.remove();
			l_error = null;
		}
		if (mGroup != null) {
			mGroup.remove();
			mGroup.clear();
			mGroup = null;
		}
		if (t_bg != null) {
			t_bg.dispose();
			t_bg = null;
		}
		// The font is released here, so the next show loads it again through the asset manager.
		if (bf != null) {
			bf.dispose();
			bf = null;
		}
	}

	/**
	 * Runs on the render thread: it removes the loading group and any earlier error label, then
	 * builds one table row per ROW element. It falls back to F_LoadFail when the array is null or
	 * empty, or when the font is gone because the screen was disposed.
	 */
	public void F_ShowRanking(final Array<XmlReader.Element> array) {

		if (mGame.mGroupLoading != null) {
			mGame.mGroupLoading.remove();
		}

		if (l_error != null) {
			l_error.remove();
		}

		if (array != null && array.size > 0 && bf != null) {

			Table mTable = new Table();
			mTable.setSize(436 * mGame.scaleX, 415);

			mTable.columnDefaults(0).width(314 * mGame.scaleX);
			mTable.columnDefaults(1).width(122 * mGame.scaleX);

			Label.LabelStyle ls = new Label.LabelStyle(bf, Color.WHITE);

			for (int i = 0; i < array.size; i++) {
				String name;
				// Ranks below 10 get two spaces after the dot and later ranks get one, as in "9.
				// " and "10. ".
				if (i + 1 < 10) {
					name = String.valueOf(i + 1) + ".  ";
				} else {
					name = String.valueOf(i + 1) + ". ";
				}

				String score = "0";
				// The label is first built from the rank alone, so a row without NAME still shows
				// its rank.
				Label l_name = new Label(name, ls);

				try {
					name += array.get(i).getChildByName("NAME").getText().trim();
					l_name = new Label(name, ls);
					// Truncation uses an average glyph width: a 40-character name measuring 400
					// gives s = 10, and with scaleX 1 lenght = 30, so 29 characters are kept and
					// "..." is added. The bounds check skips truncation when the estimate keeps
					// nothing or would cover the whole string.
					if (l_name.getWidth() > 300 * mGame.scaleX) {
						float s = l_name.getWidth() / name.length();
						int lenght = (int) ((300 * mGame.scaleX) / s);
						if (lenght - 1 > 0 && lenght - 1 < name.length()) {
							name = name.substring(0, lenght - 1) + "...";
							l_name.setText(name);
						}
					}
				} catch (Exception e) {
				}

				l_name.setColor(new Color(0.41176470588f, 0.67058823529f, 0.0f,
						1.0f));
				// A row without SCORE keeps the default "0".
				try {
					score = array.get(i).getChildByName("SCORE").getText();
				} catch (Exception e) {
				}
				// These widths match the column defaults set above, so the alignment applies
				// within each cell.
				l_name.setWidth(314 * mGame.scaleX);
				l_name.setAlignment(Align.left);
				Label l_score = new Label(score, ls);
				l_score.setColor(new Color(0.41176470588f, 0.67058823529f,
						0.0f, 1.0f));
				l_score.setWidth(122 * mGame.scaleX);
				l_score.setAlignment(Align.center);

				mTable.add(l_name).align(Align.left).height(50);
				mTable.add(l_score).align(Align.center).height(50);
				mTable.row();
			}

			// The player's row is indented by six spaces in place of a rank and comes after all
			// server rows. It uses the locally stored name and best score, not values from the
			// reply.
			String myName = "      " + mGame.mGameOption.getUserName();
			Label l_myname = new Label(myName, ls);
			if (myName != null) {
				try {
					if (!myName.equals("")) {
						if (l_myname.getWidth() > 300 * mGame.scaleX) {
							float s = l_myname.getWidth() / myName.length();
							int mnlenght = (int) ((300 * mGame.scaleX) / s);
							if (mnlenght - 1 > 0
									&& mnlenght - 1 < myName.length()) {
								myName = myName.substring(0, mnlenght - 1)
										+ "...";
								l_myname.setText(myName);
							}
						}
					}
				} catch (Exception e) {
				}

			}
			l_myname.setWidth(314 * mGame.scaleX);
			l_myname.setAlignment(Align.left);
			// Stays 0 if reading the best score throws.
			int myScore = 0;
			try {
				myScore = mGame.mGameOption.getBestScore();
			} catch (Exception e) {

			}
			Label l_myscore = new Label(String.valueOf(myScore), ls);
			l_myscore.setWidth(122 * mGame.scaleX);
			l_myscore.setAlignment(Align.center);

			l_myname.setColor(new Color(0.84313725490f, 0.49411764705f, 0.0f,
					1.0f));
			l_myscore.setColor(new Color(0.84313725490f, 0.49411764705f, 0.0f,
					1.0f));

			mTable.add(l_myname).align(Align.left).height(50);
			mTable.add(l_myscore).align(Align.center).height(50);
			mTable.row();

			// Rows are 50 high inside a 415-high pane, so longer lists scroll; the pane sits at a
			// scaled x of 470 and y 100 within the group.
			ScrollPane sp_ranking = new ScrollPane(mTable);
			sp_ranking.setSize(436 * mGame.scaleX, 415);
			sp_ranking.setPosition(470 * mGame.scaleX, 100);

			// mGroup is null when the screen was disposed before the reply arrived, and in that
			// case the pane is not added.
			if (mGroup != null) {
				mGroup.addActor(sp_ranking);
			}

		} else {
			F_LoadFail();
		}
	}

	/**
	 * Puts the loading group into mGroup and sends the ranking request. Any outcome other than a
	 * non-empty ROW list under RANKING reaches F_LoadFail.
	 */
	public void F_GetRanking() {

		try {
			if (mGroup != null) {
				if (mGame.mGroupLoading != null) {
					mGroup.addActor(mGame.mGroupLoading);
				}
			}
		} catch (Exception e) {
		}

		try {
			if (mGame.mLeaderboard != null) {

				String DeviceID = mGame.mLeaderboard.F_GetDeviceID();
				String UserName = mGame.mGameOption.getUserName();
				// Device id, name and best score are read at request time and sent as parameters.
				int score = mGame.mGameOption.getBestScore();

				Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {

					@Override
					public void handleHttpResponse(final Net.HttpResponse httpResponse) {
						// This callback runs off the render thread, so the XML is parsed here, but
						// actors are built later through postRunnable; F_LoadFail posts its own
						// work as well.
						if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
							try {
								String str = httpResponse
										.getResultAsString();
								XmlReader xmlReader = new XmlReader();
								XmlReader.Element element = xmlReader.parse(str);

								try {
									final Array<XmlReader.Element> array_ranking = element
											.getChildByName("RANKING")
											.getChildrenByName("ROW");
									if (array_ranking != null
											&& array_ranking.size > 0) {
										// The rows are built on the render thread.
										Gdx.app.postRunnable(new Runnable() {
											@Override
											public void run() {
												F_ShowRanking(array_ranking);
											}
										});
									} else {
										F_LoadFail();
									}
								} catch (Exception e) {
									F_LoadFail();
								}

							} catch (Exception e) {
								F_LoadFail();
							}
						} else {
							F_LoadFail();
						}
					}

					@Override
					public void failed(Throwable t) {
						F_LoadFail();
					}

					@Override
					public void cancelled() {
						F_LoadFail();
					}
				};

				final Net.HttpRequest mHttpRequest = new Net.HttpRequest(
						Net.HttpMethods.GET);

				mHttpRequest.setHeader("Content-Type",
						"application/xml;charset='UTF-8'");
				// The endpoint is read from the animalworld.ranking.url system property each time
				// a request is built.
				mHttpRequest
						.setUrl(System.getProperty("animalworld.ranking.url", ""));

				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("app", "hsanimalworld");
				parameters.put("action", "getranking");
				parameters.put("deviceid", DeviceID);
				parameters.put("name", UserName);
				parameters.put("score", String.valueOf(score));

				// The parameters are form-encoded into the request body.
				String strContent = HttpParametersUtils
						.convertHttpParameters(parameters);
				mHttpRequest.setContent(strContent);
				Gdx.net.sendHttpRequest(mHttpRequest, httpResponseListener);
			} else {
				F_LoadFail();
			}
		} catch (Exception e) {
			F_LoadFail();
		}
	}

	/**
	 * Posts its work to the render thread. The button and label are built once and reused, so a
	 * repeated failure only removes the loading group and adds both to mGroup again.
	 */
	public void F_LoadFail() {
		try {
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (mib_tryagain == null) {
						mib_tryagain = new MyImageButton(
								mGame.mImageManager.ta_thuvien
										.findRegion("button_tryagain"),
								mGame.mImageManager.ta_thuvien
										.findRegion("button_tryagain_touch"));
						// Centered at a scaled x of 672 and at half the camera height.
						mib_tryagain.setPosition(
								mGame.scaleX * 672 - mib_tryagain.getWidth()
										/ 2,
								animalworld.cameraHeight / 2f
										- mib_tryagain.getHeight() / 2);

						// Retry removes the button, puts the loading group back and sends the
						// request again; the error label stays until F_ShowRanking removes it.
						mib_tryagain.addListener(new ClickListener(){
							@Override
							public void clicked(InputEvent event, float x,
									float y) {
								super.clicked(event, x, y);
								if (mib_tryagain != null) {
									mib_tryagain.remove();
								}
								if (mGroup != null) {
									if (mGame.mGroupLoading != null) {
										mGroup.addActor(mGame.mGroupLoading);
									}
								}
								F_GetRanking();
							}
						});
					}

					// A label needs the font, so none is made after dispose; when the button
					// exists, the label sits 20 units above its top edge.
					if (l_error == null && bf != null) {
						Label.LabelStyle ls = new Label.LabelStyle(bf, new Color(
								0.41176470588f, 0.67058823529f, 0.0f, 1.0f));

						l_error = new Label("Can't load data. Try again please!", ls);
						if (mib_tryagain != null) {
							l_error.setPosition(mGame.scaleX * 672
									- l_error.getWidth() / 2,
									(mib_tryagain.getY() + mib_tryagain.getHeight() + 20));
						}
					}

					if(mGame.mGroupLoading != null){
						mGame.mGroupLoading.remove();
					}
					
					// When the screen was disposed, nothing is attached and the new button and
					// label stay off the stage.
					if (mGroup != null) {
						if(mib_tryagain != null){
							mGroup.addActor(mib_tryagain);
						}
						if (l_error != null) {
							mGroup.addActor(l_error);
						}
					}
				}
			});
		} catch (Exception e) {
		}

	}

}
