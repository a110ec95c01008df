/*
 * Wraps a SpannableString styled through the nested Builder and shows it on a TextView. Builder
 * applies each span to an explicit character range of the original text, or to the first match of
 * a substring, and records whether any clickable span was added. create passes the string and that
 * flag to a RichText. show then installs LinkMovementMethod only when the flag is set, because
 * ClickableSpans receive taps only through such a movement method.
 */
package com.yk.banma.widget;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class RichText {
    private SpannableString mSpannableString;
    /**
     * Set only by the two-argument constructor; false means show leaves the TextView's movement
     * method as it was.
     */
    private boolean isClickable = false;

    private RichText(@NonNull SpannableString spannableString) {
        this.mSpannableString = spannableString;
    }

    private RichText(@NonNull SpannableString spannableString, boolean isClickable) {
        this.mSpannableString = spannableString;
        this.isClickable = isClickable;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public SpannableString getSpannableString() {
        return mSpannableString;
    }

    public void show(@NonNull TextView textView) {
        if (isClickable)
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes the TextView hold the text as a Spannable, with its spans in
        // place.
        textView.setText(mSpannableString, TextView.BufferType.SPANNABLE);
    }

    public static class Builder {
        private CharSequence mText;
        /**
         * Spans are added to this one SpannableString in place. Each create call wraps this same
         * instance, so later builder calls also change RichText objects already created.
         */
        private SpannableString spannableString;
        private boolean isCanClick = false;

        public Builder(@NonNull CharSequence text) {
            this.mText = text;
            spannableString = new SpannableString(text);
        }

        /**
         * Indices follow setSpan: start is inclusive and end is exclusive, both within 0 to the
         * text length; an invalid range throws IndexOutOfBoundsException. EXCLUSIVE_EXCLUSIVE
         * spans do not grow over text inserted at their edges.
         */
        public Builder setForgroundColor(int startIndex, int endIndex, @ColorInt int color) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setBackgroundColor(int startIndex, int endIndex, @ColorInt int color) {
            BackgroundColorSpan colorSpan = new BackgroundColorSpan(color);
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * The true flag makes textSize a dip value, scaled by screen density.
         */
        public Builder setTextSize(int startIndex, int endIndex, int textSize) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);

            spannableString.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setItalicStyle(int startIndex, int endIndex) {
            StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);
            spannableString.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setUnderLineStyle(int startIndex, int endIndex) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setBoldStyle(int startIndex, int endIndex) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setClickSpan(int startIndex, int endIndex, ClickableSpan clickableSpan) {
            isCanClick = true;
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Only the first occurrence is styled: for text "Read the terms" and clickText "terms",
         * indexOf gives 9 and the span covers 9 to 14. An empty clickText, empty text or no match
         * returns the builder unchanged and does not mark it clickable.
         */
        public Builder setClickSpan(String clickText, ClickableSpan clickableSpan) {
            if (TextUtils.isEmpty(clickText) || TextUtils.isEmpty(mText))
                return this;
            int startIndex = mText.toString().indexOf(clickText);
            if (startIndex == -1)
                return this;
            isCanClick = true;
            int endIndex = startIndex + clickText.length();
            if (mText.length() >= endIndex)
                spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * The clickable flag picks the constructor, and so decides whether show installs
         * LinkMovementMethod.
         */
        public RichText create() {
            if (isCanClick)
                return new RichText(spannableString, true);
            return new RichText(spannableString);
        }
    }
}
