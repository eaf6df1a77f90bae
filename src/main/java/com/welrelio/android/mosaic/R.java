package com.welrelio.android.mosaic;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int dot=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int mosaicicon=0x7f020002;
        public static final int mosaicicon194x194=0x7f020003;
    }
    public static final class id {
        public static final int imageView1=0x7f070001;
        public static final int linearLayout1=0x7f070000;
        public static final int TextView01=0x7f070003;
        public static final int select_folder=0x7f070005;
        public static final int TextView02=0x7f070004;
        public static final int linearLayout2=0x7f070002;
        public static final int LinearLayout01=0x7f070006;
        public static final int FileSelect=0x7f070007;
        public static final int FolderSelect=0x7f070009;
        public static final int PickFile=0x7f070008;
        public static final int PickFolder=0x7f07000a;
        public static final int spinner=0x7f07000b;
        public static final int repeat_spinner=0x7f07000c;
        public static final int line_spacer=0x7f07000d;
        public static final int repeat_box=0x7f07000e;
        public static final int TileGo=0x7f07000f;
        public static final int PhotoTileGo=0x7f070010;
        public static final int TriangleTileGo=0x7f070011;
        public static final int main_admob_layout=0x7f070012;
    }
    public static final class layout {
        public static final int file_selector=0x7f030000;
        public static final int file_view=0x7f030001;
        public static final int folder_selector=0x7f030002;
        public static final int main=0x7f030003;
        public static final int mosaic_main=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int tilesGo=0x7f040002;
        public static final int triangleGo=0x7f040003;
        public static final int photosGo=0x7f040004;
        public static final int tileSizeSelect=0x7f040005;
        public static final int file_path=0x7f040006;
        public static final int folder_path=0x7f040007;
        public static final int pick_file=0x7f040008;
        public static final int pick_directory=0x7f040009;
        public static final int main_image_location=0x7f04000a;
        public static final int no_repeat_button=0x7f04000b;
        public static final int line_spacer_spinner=0x7f04000c;
        public static final int mosaic_folder=0x7f04000d;
        public static final int tile_size=0x7f04000e;
        public static final int file_chooser_title=0x7f04000f;
        public static final int select_this_folder=0x7f040010;
        public static final int err_no_file_manager=0x7f040011;
        public static final int err_enter_file=0x7f040012;
        public static final int err_enter_folder=0x7f040013;
        public static final int err_enter_proper_paths=0x7f040014;
        public static final int err_improper_image=0x7f040015;
        public static final int err_improper_paths=0x7f040016;
        public static final int err_cannot_decode=0x7f040017;
        public static final int off=0x7f040018;
        public static final int small=0x7f040019;
        public static final int med=0x7f04001a;
        public static final int large=0x7f04001b;
    }
    public static final class array {
        public static final int repeat_array=0x7f050000;
        public static final int tile_size_array=0x7f050001;
        public static final int line_spacer_array=0x7f050002;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor com.admob.android.ads:backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords com.admob.android.ads:keywords}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor com.admob.android.ads:primaryTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval com.admob.android.ads:refreshInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor com.admob.android.ads:secondaryTextColor}</code></td><td></td></tr>
           </table>
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_secondaryTextColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.admob.android.ads:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a string value, using '\\' to escape characters such as '\n' or '\"'.
          @attr name com.admob.android.ads:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.admob.android.ads:primaryTextColor
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be an integer value, such as "<code>30</code>".
          @attr name com.admob.android.ads:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.admob.android.ads:secondaryTextColor
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
}
