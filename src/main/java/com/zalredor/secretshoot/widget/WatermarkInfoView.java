/*
 * Builds a watermark overlay with up to four text rows (time, address, coordinates, custom note)
 * and renders it into a bitmap. The address, coordinates and custom rows start with an icon span.
 * Callers fill rows with the setup*Content methods, which hide a row whose text is empty.
 * setupScale resizes text, icons, margins, corner radius and padding together. generateViewBitmap
 * then measures the view at its natural size and draws it onto a reused canvas. setupScale
 * replaces the icon spans, so it should run before content is set for the icons to match the
 * scale.
 */
package com.zalredor.secretshoot.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;

import textspan.CenteredImageSpan;

public class WatermarkInfoView extends FrameLayout {

    /**
     * Widest a row may be: 230 dp in pixels, computed once in the constructor and multiplied by
     * the scale in setupScale.
     */
    private final int MAX_WIDTH;

    /**
     * Gap above rows: 3 dp in pixels, multiplied by the scale in setupScale.
     */
    private final int MARGIN_TOP;

    /**
     * Base size shared by the row text and the square icons, which are converted from dp to pixels
     * at this size.
     */
    private final int COMMON_TEXT_SIZE=13;
    private TextView tvWaterMarkTime;

    private TextView tvWaterMarkAddress;

    private TextView tvWaterMarkCoordinates;

    private TextView tvWaterMarkCustom;

    private CenteredImageSpan mImageSpanLocation;
    private CenteredImageSpan mImageSpanCoordinates;
    private CenteredImageSpan mImageSpanCustom;

    /**
     * Reused by every generateViewBitmap call; each call points it at a new bitmap.
     */
    private Canvas mWatermarkCanvas;

    private Context mContext;

    private RoundLinearLayout llRootView;

    public WatermarkInfoView(Context context) {
        super(context);
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.component_watermark_info, this, true);

        llRootView = root.findViewById(R.id.ll_RootView);
        tvWaterMarkTime = root.findViewById(R.id.tv_WaterMarkTime);
        tvWaterMarkAddress = root.findViewById(R.id.tv_WaterMarkAddress);
        tvWaterMarkCoordinates = root.findViewById(R.id.tv_WaterMarkCoordinates);

        tvWaterMarkCustom = root.findViewById(R.id.tv_WaterMarkCustom);

        MAX_WIDTH = AppUtils.dpToPx(context, 230);
        MARGIN_TOP = AppUtils.dpToPx(context, 3);

        // Builds the icon spans at scale 1 so the content setters work even if setupScale is never
        // called.
        createImageSpan(1.0f);

        mWatermarkCanvas = new Canvas();
    }

    private void createImageSpan(float scale) {
        // Icon edge equals the scaled text size in dp, e.g. scale 1.5 gives 19.5 dp, then
        // converted to pixels.
        int imageWidthAndHeight = AppUtils.dpToPx(mContext, COMMON_TEXT_SIZE * scale);
        //创建各行前面的图标
        Drawable drawable = mContext.getDrawable(R.drawable.ic_overlay_location);
        // ImageSpan draws a drawable within its bounds, so each icon needs explicit bounds.
        drawable.setBounds(0, 0, imageWidthAndHeight, imageWidthAndHeight);
        mImageSpanLocation = new CenteredImageSpan(drawable, -100,1.3f);

        drawable = mContext.getDrawable(R.drawable.ic_overlay_coordinates);
        drawable.setBounds(0, 0, imageWidthAndHeight, imageWidthAndHeight);
        mImageSpanCoordinates = new CenteredImageSpan(drawable, -100,1.3f);

        drawable = mContext.getDrawable(R.drawable.ic_custom_marker);
        drawable.setBounds(0, 0, imageWidthAndHeight, imageWidthAndHeight);
        mImageSpanCustom = new CenteredImageSpan(drawable, -100,1.3f);

    }

    private SpannableStringBuilder createSpannableStringBuilder(String str,ImageSpan imageSpan) {
        SpannableStringBuilder spannableStringBuilder;
        if (TextUtils.isEmpty(str)) {
            spannableStringBuilder = new SpannableStringBuilder();
        } else {
            // The image span covers characters 0 to 4, so the four placeholder characters draw as
            // the icon and str follows it. For example, "Main St" becomes "[spaMain St", with
            // "[spa" shown as the icon.
            spannableStringBuilder = new SpannableStringBuilder("[spa" + str);
            spannableStringBuilder.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Null or empty text hides the row with GONE so it takes no space. Text is only set when the
     * row is shown.
     */
    private void setContent(TextView textView, CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            if (textView.getVisibility() != View.GONE) {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setText(charSequence);
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupTopMarginAndTextSize(TextView textView, int maxWidth,int topMargin,float textSize){
        textView.setTextSize(textSize);
        textView.setMaxWidth(maxWidth);
        // The cast requires each row's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        textView.setLayoutParams(layoutParams);
    }

    public Bitmap generateViewBitmap() {
        invalidate();
        //按内容自身大小测量并布局后再绘制到位图上
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        layout(0, 0, width, height);
        // Bitmap.createBitmap throws IllegalArgumentException when the measured width or height is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mWatermarkCanvas.setBitmap(bitmap);
        draw(mWatermarkCanvas);
        // The returned bitmap stays attached to mWatermarkCanvas until the next call retargets it.
        return bitmap;
    }

    /**
     * The time row has no icon, so the raw string is shown as is.
     */
    public void setupTimeContent(String timeStr) {
        setContent(tvWaterMarkTime, timeStr);
    }

    public void setupAddressContent(String addressStr) {
        // Stays null for empty input, so setContent hides the row.
        CharSequence contentStr =null;
        if (!TextUtils.isEmpty(addressStr)) {
            contentStr = createSpannableStringBuilder(addressStr,mImageSpanLocation);
        }
        setContent(tvWaterMarkAddress, contentStr);
    }

    public void setupCoordinatesContent(String coordinatesStr) {
        CharSequence coordinatesContent=null;
        if (!TextUtils.isEmpty(coordinatesStr)) {
            coordinatesContent = createSpannableStringBuilder(coordinatesStr,mImageSpanCoordinates);
        }
        setContent(tvWaterMarkCoordinates, coordinatesContent);
    }

    public void setupCustomContent(String customStr){
        CharSequence customTipContent=null;
        if (!TextUtils.isEmpty(customStr)){
            customTipContent = createSpannableStringBuilder(customStr,mImageSpanCustom);
        }
        setContent(tvWaterMarkCustom,customTipContent);
    }


    /**
     * 修改浮层大小
     */
    public void setupScale(float scale) {
        // The new spans only affect rows whose content is set after this call.
        createImageSpan(scale);
        float textSize=COMMON_TEXT_SIZE*scale;
        // Truncated to whole pixels, e.g. a 9 px margin at scale 0.5 becomes 4.
        int marginTop = (int) (MARGIN_TOP * scale);
        int maxWidth = (int) (MAX_WIDTH * scale);

        // Truncated as well: scale 1.25 gives 12.
        int cornerRadius = (int) (10 * scale);

        // Padding is the corner radius in dp converted to pixels, while the corner radius itself
        // is passed unconverted.
        int padding = AppUtils.dpToPx(mContext, cornerRadius);

        setupTopMarginAndTextSize(tvWaterMarkTime,maxWidth,marginTop,textSize);
        // The address row gets no top margin, while the other rows use the scaled margin.
        setupTopMarginAndTextSize(tvWaterMarkAddress,maxWidth,0,textSize);
        setupTopMarginAndTextSize(tvWaterMarkCoordinates,maxWidth,marginTop,textSize);
        setupTopMarginAndTextSize(tvWaterMarkCustom,maxWidth,marginTop,textSize);

        llRootView.getDelegate().setCornerRadius(cornerRadius);
        llRootView.setPadding(padding,padding,padding,padding);
    }
}
