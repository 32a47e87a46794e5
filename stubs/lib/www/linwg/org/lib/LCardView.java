// Stand-in for LCardView (www.linwg.org.lib): only the members this app calls.
package www.linwg.org.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card: a rounded rectangle in the card colour over a band of the shadow colour around it.
 * XML: app:lcv_cardBackgroundColor, lcv_shadowColor, lcv_cornerRadius, lcv_shadowSize.
 */
public class LCardView extends FrameLayout {
    private int cardBackgroundColor;
    private int shadowColor;
    private final float cornerRadius;
    private final int shadowSize;

    public LCardView(Context context) {
        this(context, null);
    }

    public LCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LCardView);
        cardBackgroundColor = ta.getColor(R.styleable.LCardView_lcv_cardBackgroundColor, Color.WHITE);
        shadowColor = ta.getColor(R.styleable.LCardView_lcv_shadowColor, 0x1A000000);
        cornerRadius = ta.getDimension(R.styleable.LCardView_lcv_cornerRadius, 4 * density);
        shadowSize = ta.getDimensionPixelSize(R.styleable.LCardView_lcv_shadowSize, (int) (4 * density));
        ta.recycle();
        setPadding(getPaddingLeft() + shadowSize, getPaddingTop() + shadowSize, getPaddingRight() + shadowSize, getPaddingBottom() + shadowSize);
        updateBackground();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updateBackground();
    }

    public void setCardBackgroundColor(int color) {
        this.cardBackgroundColor = color;
        updateBackground();
    }

    /**
     * The shadow here is one flat band of the shadow colour at a third of its alpha, laid behind
     * the card. The library instead paints a shadow that fades out with gradients, so edges and
     * corners look different.
     */
    private void updateBackground() {
        GradientDrawable shadow = new GradientDrawable();
        shadow.setCornerRadius(cornerRadius + shadowSize);
        // the band fades out: the shadow colour at a third of its alpha
        shadow.setColor(Color.argb(Color.alpha(shadowColor) / 3, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)));
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(cornerRadius);
        card.setColor(cardBackgroundColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{shadow, card});
        layers.setLayerInset(1, shadowSize, shadowSize, shadowSize, shadowSize);
        setBackground(layers);
    }
}
