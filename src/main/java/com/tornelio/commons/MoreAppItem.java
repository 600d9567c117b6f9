/*
 * Builds one row of a more-apps list as a Group: an icon background on the left, the app name
 * centered at three quarters of the inner height, and a download button at one quarter. The click
 * listener passed in goes on the download button. The logo is added later by F_SetLogo once its
 * texture exists. F_Dispose removes every child and disposes only the logo's texture.
 */
package com.tornelio.commons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.tornelio.animalworld.ScreenMoreApp;

public class MoreAppItem extends Group {
    public Image i_icon_bg;
    public Image i_icon_logo;
    public MyImageButton i_icon_download;
    public Label l_name;
    public TextureRegion t_icon_logo;
    public String logo_url;
    public String packagename;

    public MoreAppItem(String name,String packagename,String logo_url,
                       BitmapFont myFont
        , TextureRegion t_icon_bg
        ,TextureRegion t_icon_download
        ,TextureRegion t_icon_download_touch
        ,float width
            ,float height, ScreenMoreApp.AppClickListenner acl) {
        super();
        this.setSize(width,height);

        float padding_top_bottom = 15;//bien chieu cao tang ban gioi hat, bên trên và bên dưới, d 250
        this.packagename = packagename;
        this.logo_url = logo_url;
        this.i_icon_bg = new Image(t_icon_bg);
        // The background sits at x = 0, centered vertically in the row.
        i_icon_bg.setPosition(0,getHeight()/2 - i_icon_bg.getHeight()/2);
        this.addActor(i_icon_bg);
        Label.LabelStyle myStyle = new Label.LabelStyle(myFont, Color.WHITE);
        this.l_name = new Label(name, myStyle);
        // The name is shortened and resized only when the label plus a 15 px gap is narrower than
        // the row.
        if(width - (l_name.getWidth()+15) > 0) {
            String appName = name;
            if(appName != null) {
                try {
                    if(!appName.equals("") && l_name.getWidth() + 15 + i_icon_bg.getWidth() > width)
                    {
                        // s is the average glyph width of the name; mnlenght is how many such
                        // glyphs fit beside the icon background and the 15 px gap.
                        float s = l_name.getWidth() / appName.length();
                        int mnlenght = (int)((width - (i_icon_bg.getWidth() + 15)) / s);
                        // Example: row 400, background 100, a 20-character name measured at 300
                        // px. Then s = 15, mnlenght = (400 - 115) / 15 = 19, and the name becomes
                        // its first 18 characters plus "...". The bounds check skips names that
                        // are already short enough and widths that fit one glyph or fewer.
                        if(mnlenght - 1 > 0 && mnlenght - 1 < appName.length())
                        {
                            appName = appName.substring(0,mnlenght - 1)+"...";
                            l_name.setText(appName);
                        }
                    }
                }catch (Exception ex){}
            }
            l_name.setWidth(width - (l_name.getWidth() + 5));
            l_name.setAlignment(Align.left);
        }
        // With a row height of 200, the inner height is 170 and y = 15 + 85 + 42.5 - h/2, so the
        // label's center is at 142.5.
        l_name.setPosition( i_icon_bg.getWidth()+5,
                 padding_top_bottom //cách padding 0 khoảng padding_top_bottom
                + (getHeight() - 2*padding_top_bottom)/2//Đưa về vị trí 1/2, sau đó cộng cho vị trí padding_top_bottom
                + ((getHeight() - 2*padding_top_bottom)/2)/2 //Cộng thêm 1/4 nữa
                -l_name.getHeight()/2);//trừ đi 1/2 chiều cao lcao Label
        this.addActor(l_name);


        this.i_icon_download = new MyImageButton(t_icon_download,t_icon_download_touch);
        // With the same height of 200, y = 15 + 42.5 - h/2, which centers the button at 57.5.
        i_icon_download.setPosition( i_icon_bg.getWidth()+5,
                padding_top_bottom//cách padding 0 khoảng padding_top_bottom //Từ dưới tính lên
                + ((getHeight() - 2*padding_top_bottom)/2)/2 //Cộng thêm 1/4 nữa
                -i_icon_download.getHeight()/2);//trừ đi 1/2 chiều cao nút
        // A null listener leaves the button without a click handler.
        if(acl != null) {
            i_icon_download.addListener(acl);
        }
        this.addActor(i_icon_download);
    }

    /**
     * The logo is sized to 100x100 and centered on the background. It is added only while the
     * background exists, so after F_Dispose nothing is added. A second call adds another logo
     * image and keeps only the newest reference.
     */
    public void F_SetLogo(TextureRegion tr)
    {
        try {
            this.t_icon_logo = tr;
            this.i_icon_logo = new Image(t_icon_logo);
            i_icon_logo.setSize(100,100);
            if(i_icon_bg != null) {
                i_icon_logo.setPosition(i_icon_bg.getX() + i_icon_bg.getWidth() / 2 - i_icon_logo.getWidth() / 2,
                        i_icon_bg.getY() + i_icon_bg.getHeight() / 2 - i_icon_logo.getHeight() / 2);
                this.addActor(i_icon_logo);
            }
        }
        catch(Exception ex){};

    }

    public void F_Dispose()
    {
        if(i_icon_bg != null) {
            i_icon_bg.remove();
            i_icon_bg = null;
        }
        if(i_icon_logo != null) {
            i_icon_logo.remove();
            i_icon_logo = null;
        }
        if(i_icon_download != null) {
            i_icon_download.remove();
            i_icon_download = null;
        }
        if(l_name != null) {
            l_name.remove();
            l_name = null;
        }

        logo_url = null;
        packagename = null;

        // Only the logo texture belongs to the item; the background and button regions passed to
        // the constructor are left to their owner.
        if(t_icon_logo != null) {
            if(t_icon_logo.getTexture() != null)
                t_icon_logo.getTexture().dispose();
            t_icon_logo = null;
        }
    }
}
