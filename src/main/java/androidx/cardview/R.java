package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f030083;
    public static final int cardCornerRadius = 0x7f030084;
    public static final int cardElevation = 0x7f030085;
    public static final int cardMaxElevation = 0x7f030087;
    public static final int cardPreventCornerOverlap = 0x7f030088;
    public static final int cardUseCompatPadding = 0x7f030089;
    public static final int cardViewStyle = 0x7f03008a;
    public static final int contentPadding = 0x7f030101;
    public static final int contentPaddingBottom = 0x7f030102;
    public static final int contentPaddingLeft = 0x7f030104;
    public static final int contentPaddingRight = 0x7f030105;
    public static final int contentPaddingTop = 0x7f030107;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f050034;
    public static final int cardview_light_background = 0x7f050035;
    public static final int cardview_shadow_end_color = 0x7f050036;
    public static final int cardview_shadow_start_color = 0x7f050037;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f060054;
    /**  
 Dimension for the default card elevation.

 @attr ref androidx.cardview.R.styleable#CardView_cardElevation 
 */
    public static final int cardview_default_elevation = 0x7f060055;
    /**  
 Dimension for the default card corner radius.

 @attr ref androidx.cardview.R.styleable#CardView_cardCornerRadius 
 */
    public static final int cardview_default_radius = 0x7f060056;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f11000d;
    public static final int CardView = 0x7f11010d;
    public static final int CardView_Dark = 0x7f11010e;
    public static final int CardView_Light = 0x7f11010f;

    private style() {}
  }

  public static final class styleable {
    /**        <p>
            This symbol is the offset where the {@link android.R.attr#minHeight}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_android_minHeight = 1;
    /**        <p>
            This symbol is the offset where the {@link android.R.attr#minWidth}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_android_minWidth = 0;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_cardBackgroundColor = 2;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_cardCornerRadius = 3;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_cardElevation = 4;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_cardMaxElevation = 5;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_cardUseCompatPadding = 7;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_contentPadding = 8;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_contentPaddingBottom = 9;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_contentPaddingLeft = 10;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_contentPaddingRight = 11;
    /**        <p>
            This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
            attribute's value can be found in the {@link #CardView} array.
        */
    public static final int CardView_contentPaddingTop = 12;
    /**  Attributes that can be used with a CardView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #CardView_android_minHeight android:minHeight}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_android_minWidth android:minWidth}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardBackgroundColor androidx.cardview:cardBackgroundColor}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardCornerRadius androidx.cardview:cardCornerRadius}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardElevation androidx.cardview:cardElevation}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardMaxElevation androidx.cardview:cardMaxElevation}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardPreventCornerOverlap androidx.cardview:cardPreventCornerOverlap}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardUseCompatPadding androidx.cardview:cardUseCompatPadding}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPadding androidx.cardview:contentPadding}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingBottom androidx.cardview:contentPaddingBottom}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingLeft androidx.cardview:contentPaddingLeft}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingRight androidx.cardview:contentPaddingRight}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingTop androidx.cardview:contentPaddingTop}</code></td><td></td></tr>
       </table>
       @see #CardView_android_minHeight
       @see #CardView_android_minWidth
       @see #CardView_cardBackgroundColor
       @see #CardView_cardCornerRadius
       @see #CardView_cardElevation
       @see #CardView_cardMaxElevation
       @see #CardView_cardPreventCornerOverlap
       @see #CardView_cardUseCompatPadding
       @see #CardView_contentPadding
       @see #CardView_contentPaddingBottom
       @see #CardView_contentPaddingLeft
       @see #CardView_contentPaddingRight
       @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f030083, 0x7f030084,
      0x7f030085, 0x7f030087, 0x7f030088, 0x7f030089,
      0x7f030101, 0x7f030102, 0x7f030104, 0x7f030105,
      0x7f030107
    };

    private styleable() {}
  }
}
