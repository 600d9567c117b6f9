package com.tornelio.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes one image on its own thread. The texture is made on the render thread,
 * which then hands it to F_DownloadFinish. A failed download only logs.
 */
public abstract class ThreadDownloadImage extends Thread {
	String url;

	public ThreadDownloadImage(String url) {
		this.url = url;
	}

	public abstract void F_DownloadFinish(TextureRegion tr_image);

	@Override
	public void run() {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			byte[] bytes = StreamUtils.copyStreamToByteArray(in);
			final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					Texture texture = new Texture(pixmap);
					pixmap.dispose();
					F_DownloadFinish(new TextureRegion(texture));
				}
			});
		} catch (Exception ex) {
			Gdx.app.error("ThreadDownloadImage", url, ex);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}
