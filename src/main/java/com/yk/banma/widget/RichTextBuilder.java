/*
 * Accumulates styled text in one SpannableStringBuilder. Each set method attaches a span over the
 * whole text present at that moment, and append adds more text after it. Because spans are fixed
 * to the current length, style a piece first and then append it to a larger builder, as the detail
 * header does; styling after append would cover both parts.
 */
package com.yk.banma.widget;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

public class RichTextBuilder {
    /**
     * build returns this same object, so changes made after build also appear in text already
     * handed out.
     */
    private SpannableStringBuilder mTextBuilder;

    public RichTextBuilder() {
        this("");
    }

    public RichTextBuilder(CharSequence text) {
        mTextBuilder = new SpannableStringBuilder(text);
    }

    public RichTextBuilder setForegroundColor(@ColorInt int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setBackgroundColor(@ColorInt int color) {
        BackgroundColorSpan span = new BackgroundColorSpan(color);
        setSpan(span);
        return this;
    }

    /**
     * RelativeSizeSpan multiplies the surrounding size; for example, 1.5f turns 14sp text into
     * 21sp.
     */
    public RichTextBuilder setTextSizeScale(float scaleSize) {
        RelativeSizeSpan span = new RelativeSizeSpan(scaleSize);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setTextSizeDip(int sizeInDip) {
        // The true flag makes the size a dip value, while setTextSizePx passes raw pixels.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(sizeInDip, true);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setTextSizePx(int sizeInPx) {
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(sizeInPx);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setUri(String uri) {
        URLSpan span = new URLSpan(uri);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setBoldStyle() {
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setItalicStyle() {
        StyleSpan span = new StyleSpan(Typeface.ITALIC);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setBoldItalicStyle() {
        StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
        setSpan(span);
        return this;
    }

    public RichTextBuilder setUnderlineStyle() {
        UnderlineSpan span = new UnderlineSpan();
        setSpan(span);
        return this;
    }

    public RichTextBuilder setClickable(ClickableSpan clickableSpan) {
        setSpan(clickableSpan);
        return this;
    }

    private void setSpan(Object what) {
        // The span runs from 0 to the current length and is exclusive at both ends, so text
        // appended afterwards stays outside it. With "Shop" styled bold and then "\nInfo"
        // appended, only the first 4 characters are bold.
        mTextBuilder.setSpan(what, 0, mTextBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public RichTextBuilder append(CharSequence text) {
        // Appending a Spanned copies its spans, which is how a styled piece keeps its style inside
        // a larger builder.
        mTextBuilder.append(text);
        return this;
    }

    public CharSequence build() {
        return mTextBuilder;
    }

    @Override
    public String toString() {
        return mTextBuilder.toString();
    }
}
