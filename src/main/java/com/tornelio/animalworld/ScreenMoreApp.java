/*
 * Fetches an XML list of other apps over HTTP and shows it as a two-column scrollable grid inside
 * a group that slides in and out. show() builds the group, adds the shared loading group and calls
 * F_GetMoreApp. The HTTP callback hands the parsed APP elements to F_ShowMoreApp, or any error to
 * F_LoadFail, and both post their UI work to the render thread. Once the grid is built, logos
 * download one at a time through F_DownloadLogo. View state sits in fields that dispose() frees
 * and nulls, and the posted callbacks check mGroup so they skip work once it is gone.
 */
package com.tornelio.animalworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.tornelio.commons.GameOption;
import com.tornelio.commons.MoreAppItem;
import com.tornelio.commons.MyImageButton;
import com.tornelio.commons.ThreadDownloadImage;

public class ScreenMoreApp implements Screen
{
	animalworld mGame;
	Texture t_bg,t_icon_bg, t_icon_download;
	MyImageButton mib_tryagain;
	Label l_error;
	
	Image i_bg;
	Group mGroup;
	MoreAppItem[] moreapp_item;
	/**
	 * Font shared by the item grid and the error label; whichever of F_ShowMoreApp or F_LoadFail
	 * runs first loads it, and that face stays in use until dispose().
	 */
	BitmapFont bf;
	
	public ScreenMoreApp(animalworld m)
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
		mGame.mGameOption.mScreenType = GameOption.ScreenType.MoreApp;
		// Shown again before the last slide-out ended: that screen's parts go now.
		if(mGroup != null)
			dispose();
		mGroup = new Group();
		t_bg = new Texture(Gdx.files.internal("images/moreapp_bg.jpg"));
		i_bg = new Image(t_bg);
		i_bg.setSize(animalworld.cameraWidth, animalworld.cameraHeight);
		mGroup.addActor(i_bg);
		
		if(mGame.mGameOption.isAnimationLeftToRight)
			mGroup.setPosition(-640, 0);
		else
			mGroup.setPosition(640 + 1, 0);
		
		mGroup.addAction(Actions.moveTo(0, 0, 0.5f));
		mGame.mStage.addActor(mGroup);
		
		// The shared loading group is moved into this screen's group so it slides with it;
		// F_ShowMoreApp or F_LoadFail takes it out again when the request ends.
		if(mGame.mGroupLoading != null)
			mGroup.addActor(mGame.mGroupLoading);
		
		F_GetMoreApp();
	};
	
	/**
	 * Does its layout inside Gdx.app.postRunnable because the HTTP listener calls it off the
	 * render thread, so actors are changed on the render thread; an exception while posting falls
	 * back to F_LoadFail.
	 */
	public void F_ShowMoreApp(final Array<XmlReader.Element> l_app)
	{
		try {
			Gdx.app.postRunnable(new Runnable() 
			{
				@Override
				public void run() 
				{
					// A reply that comes after dispose() is dropped.
					if(mGroup == null)
						return;
					if(mGame.mGroupLoading != null)
						mGame.mGroupLoading.remove();
					if(l_error != null)
						l_error.remove();
					
					// Example: five elements give loop passes at i = 0, 2 and 4, so the rows are
					// (0,1), (2,3) and (4), and the last row holds one cell; with scaleX 1 the
					// table is 830 wide and each column is 415.
					if(l_app!=null && l_app.size > 0)
					{
						moreapp_item = new MoreAppItem[l_app.size];
						
						Table mTable =  new Table();
						mTable.setWidth(830 * mGame.scaleX);
						mTable.columnDefaults(0).width(mTable.getWidth()/2);
						mTable.columnDefaults(1).width(mTable.getWidth()/2);
						
						if(bf == null)
							bf = mGame.mAssetManager.LoadFont("fonts/UVNBanhMi.TTF", 35);
						
						// Two items per row
						for (int i = 0; i < l_app.size; i=i+2) 
						{
							XmlReader.Element mElement1 = null;
							// If get fails, the element stays null and F_AddItem builds an item
							// with empty texts.
							try{
								mElement1 = l_app.get(i);
							}catch(Exception exx){}
							F_AddItem(mTable, mElement1, i, (mTable.getWidth())/2, 145);
							
							if(i+1 < l_app.size)
							{
								XmlReader.Element mElement2 = null;
								
								try{
									mElement2 = l_app.get(i+1);
								}catch(Exception exx){}
								F_AddItem(mTable, mElement2, i+1, (mTable.getWidth())/2, 145);
							}
							
							mTable.row();
						}
						
						ScrollPane sp_moreapp = new ScrollPane(mTable);
						// The pane shows 415 units of height at x = 130 * scaleX, y = 90, and
						// taller grids scroll inside it.
						sp_moreapp.setSize(mTable.getWidth(), 415);
						sp_moreapp.setPosition(130 * mGame.scaleX, 90);
						if(mGroup != null)
							mGroup.addActor(sp_moreapp);
						
						// The logo chain starts only after every item exists, since it reads
						// moreapp_item by index.
						F_DownloadLogo(0);
					}
					else 
						F_LoadFail();
					
				}
			});
		} catch (Exception e) {
			F_LoadFail();
		}
	}
	
	/**
	 * Reads NAME (trimmed), logolink and linkdown; when a child is missing, getChildByName returns
	 * null, the catch swallows the exception and that text stays empty. The item is stored at
	 * index i and added as the next cell of the current row, and its click listener carries the
	 * linkdown text.
	 */
	public void F_AddItem(Table mTable, XmlReader.Element mElement, int i, float width, float height)
	{
		String name = "";
		String link_logo = "";
		String app_package = "";
		
		if(mElement != null)
		{
			try{
				name = mElement.getChildByName("NAME").getText().trim();
			}catch(Exception exx){}
			
			try{
				link_logo = mElement.getChildByName("logolink").getText();
			}catch(Exception exx){}
			
			try{
				app_package = mElement.getChildByName("linkdown").getText();
			}catch(Exception exx){}
		}
			
		MoreAppItem mai = new MoreAppItem(name, app_package, link_logo, bf, 
										mGame.mImageManager.ta_thuvien.findRegion("icon_bg"),
										mGame.mImageManager.ta_thuvien.findRegion("moreapp_download"),
										mGame.mImageManager.ta_thuvien.findRegion("moreapp_download_touch"),
										width, height, 
										new AppClickListenner(app_package));
		
		moreapp_item[i] = mai;
		
		mTable.add(mai);
	}
	
	// Logos are downloaded one after another; each finished download starts the next one
	public void F_DownloadLogo(final int i)
	{
		// The chain stops at the end of the array or at the first item with no logo URL, and items
		// after such a stop get no logo.
		if(moreapp_item != null && moreapp_item.length > i && moreapp_item[i] != null && moreapp_item[i].logo_url != null && !moreapp_item[i].logo_url.equals(""))
		{
			ThreadDownloadImage mThreadDownload = new ThreadDownloadImage(moreapp_item[i].logo_url)
			{
				@Override
				public void F_DownloadFinish(TextureRegion tr_image) 
				{
					// Checked again because dispose() may have nulled the array while the download
					// ran; in that case the result is dropped and the chain ends.
					if(moreapp_item != null && moreapp_item.length > i && moreapp_item[i] != null)
					{
							moreapp_item[i].F_SetLogo(tr_image);
							
							if( i <  moreapp_item.length - 1)
								F_DownloadLogo(i+1);
					}
				}
			};
			mThreadDownload.start();
		}
	}
	
	/**
	 * Sends a GET to the URL in the system property animalworld.moreapp.url, or to the built-in
	 * default. Every path that yields no APP elements ends in F_LoadFail: a non-200 status, a body
	 * that can't be read or parsed, a missing MOREAPP child, an empty list, a failed or cancelled
	 * request, or an exception while sending.
	 */
	public void F_GetMoreApp()
	{
		try{
			Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {
		      @Override
		      public void handleHttpResponse(Net.HttpResponse httpResponse) 
		      {
		    	  if(httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK)
		          {
		    		  try
		    		  {
		    			  String str = httpResponse.getResultAsString();
		    			  XmlReader mXml = new XmlReader();
		    			  XmlReader.Element element = mXml.parse(str);
		    			  
		    			  try
		    			  {
		    				Array<XmlReader.Element> l_app = element.getChildByName("MOREAPP").getChildrenByName("APP");
		    				
		    				if(l_app!=null && l_app.size > 0)
		    					F_ShowMoreApp(l_app);
		    				else
	    						F_LoadFail();
		    			  }catch(Exception exx){
		    				  F_LoadFail();
		    			  }
		    		  }catch(Exception ex){
		    			  F_LoadFail();
		    		  }
		    	  }
		    	  else
		    		  F_LoadFail();
		      }

				@Override
				public void failed(Throwable t) 
				{
					F_LoadFail();
				}
				
				@Override
				public void cancelled() 
				{
					F_LoadFail();
				}
		    };
		    
			Net.HttpRequest mHttpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
			mHttpRequest.setHeader("Content-Type", "application/xml;charset='UTF-8'");
			mHttpRequest.setUrl(System.getProperty("animalworld.moreapp.url", "https://apps.example/wp-content/uploads/animalworld.xml"));
			
			Gdx.net.sendHttpRequest(mHttpRequest, httpResponseListener);
		} catch (Exception e) {
			F_LoadFail();
		}
	}
	
	/**
	 * Shows a try-again button with an error label above it, posted to the render thread like
	 * F_ShowMoreApp. Both are built once and reused on later failures, and re-adding them does not
	 * duplicate them, since addActor first detaches an actor from its current parent.
	 */
	public void F_LoadFail()
	{
		try {
			Gdx.app.postRunnable(new Runnable() 
			{
				@Override
				public void run() 
				{
					if(mGroup == null)
						return;
					if(bf == null)
						bf = mGame.mAssetManager.LoadFont("fonts/UVNDaLat_R.TTF", 35);
					
					if(mib_tryagain == null)
					{
						mib_tryagain = new MyImageButton(mGame.mImageManager.ta_thuvien.findRegion("button_tryagain"), 
														mGame.mImageManager.ta_thuvien.findRegion("button_tryagain_touch"));
						
						// Centered on the camera; the label is then placed 20 units above the
						// button's top edge.
						mib_tryagain.setPosition(animalworld.cameraWidth/2 - mib_tryagain.getWidth()/2, animalworld.cameraHeight/2 - mib_tryagain.getHeight()/2);
						mib_tryagain.addListener(new ClickListener(){
							
							@Override
							public void clicked(InputEvent event, float x, float y) 
							{
								super.clicked(event, x, y);
								// A retry hides the button, shows the loading group again and
								// repeats the request; the error label stays until the next result
								// removes it or adds it again.
								if(mib_tryagain != null)
									mib_tryagain.remove();
								if(mGroup != null)
									if(mGame.mGroupLoading != null)
										mGroup.addActor(mGame.mGroupLoading);
								F_GetMoreApp();
							}
						});
					}
					
					if(l_error == null && bf != null)
					{
						Label.LabelStyle ls = new Label.LabelStyle(bf, new Color(Color.WHITE));
						l_error = new Label("Can't load data. Try again please!", ls);
						if(mib_tryagain != null)
							l_error.setPosition(animalworld.cameraWidth/2 - l_error.getWidth()/2, mib_tryagain.getY() + mib_tryagain.getHeight() + 20);
					}
					
					if(mGame.mGroupLoading!=null)
						mGame.mGroupLoading.remove();
					
					if(mGroup != null)
					{
						if(mib_tryagain != null)mGroup.addActor(mib_tryagain);
						if(l_error != null)mGroup.addActor(l_error);
					}
				}
			});
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Slides the group out to the side opposite its entry and calls dispose() when the half-second
	 * move ends, so items and textures stay alive while they are still visible.
	 */
	@Override
	public void hide() 
	{
		if(mGroup != null)
		{
			if(mGame.mGameOption.isAnimationLeftToRight)
				mGroup.addAction(Actions.sequence(Actions.moveTo(640f + 5f, 0, 0.5f),
						Actions.run(new Runnable()
						{
							@Override
							public void run() 
							{
								dispose();
							}
						})));
			else
				mGroup.addAction(Actions.sequence(Actions.moveTo(-640f - 5f, 0, 0.5f),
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
		
		if(mib_tryagain != null)
		{
			mib_tryagain.remove();
			mib_tryagain = null;
		}
		
		if(l_error != null)
		{
			l_error.remove();
			l_error = null;
		}
		
		// Items are released before bf because each item was built with that font.
		if(moreapp_item != null && moreapp_item.length > 0)
		{
			for (int i = 0; i < moreapp_item.length; i++) 
			{
				try{
					moreapp_item[i].F_Dispose();
					moreapp_item[i].clear();
					moreapp_item[i].remove();
					moreapp_item[i] = null;
				}catch(Exception ex){
					Gdx.app.error("ScreenMoreApp->hide()->moreapp_item", ex.getMessage());
				}
			}
			moreapp_item = null;
		}
		
		if(bf != null)
		{
			bf.dispose();
			bf = null;
		}
		
		if(mGroup != null)
		{
			mGroup.remove();
			mGroup.clear();
			mGroup = null;
		}
		
		
		if(t_bg != null)
		{
			t_bg.dispose();
			t_bg = null;
		}
	};
	
	/**
	 * Holds one item's linkdown text and passes it to the leaderboard object's F_OpenMoreAppStore
	 * on click; an item with no linkdown passes an empty string.
	 */
	public class AppClickListenner extends ClickListener
	{
		String strPackage = "";
		public AppClickListenner(String str) 
		{
			strPackage = str;
		}
		
		@Override
		public void clicked(InputEvent event, float x, float y) 
		{	
			super.clicked(event, x, y);
			mGame.mLeaderboard.F_OpenMoreAppStore(strPackage);
		}
	}
}
