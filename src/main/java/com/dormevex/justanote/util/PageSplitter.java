package com.dormevex.justanote.util;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into pages of a fixed size. Each appended text is laid out with StaticLayout at
 * the page width, and whole lines are put on a page until the next line would pass the page
 * height. There is always at least one page, empty when there is no text.
 */
public class PageSplitter {

    private final int pageWidth;
    private final int pageHeight;
    private final float lineSpacingMultiplier;
    private final int lineSpacingExtra;

    private final List<CharSequence> texts = new ArrayList<>();
    private final List<TextPaint> paints = new ArrayList<>();
    private List<CharSequence> pages;

    public PageSplitter(int pageWidth, int pageHeight, float lineSpacingMultiplier, int lineSpacingExtra) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.lineSpacingExtra = lineSpacingExtra;
    }

    /**
     * Each appended text starts on a new line, measured with its own paint.
     */
    public void append(String text, TextPaint textPaint) {
        texts.add(text == null ? "" : text);
        paints.add(textPaint);
        pages = null;
    }

    /**
     * Worked out once after the last append; later calls return the same list.
     */
    public List<CharSequence> getPages() {
        if (pages == null) {
            pages = splitPages();
        }
        return pages;
    }

    private List<CharSequence> splitPages() {
        List<CharSequence> result = new ArrayList<>();
        SpannableStringBuilder currentPage = new SpannableStringBuilder();
        int usedHeight = 0;
        int width = Math.max(1, pageWidth);

        for (int i = 0; i < texts.size(); i++) {
            CharSequence text = texts.get(i);
            StaticLayout layout = new StaticLayout(text, paints.get(i), width,
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);

            for (int line = 0; line < layout.getLineCount(); line++) {
                int lineHeight = layout.getLineBottom(line) - layout.getLineTop(line);

                // A line taller than the page still goes on a page of its own.
                if (usedHeight + lineHeight > pageHeight && currentPage.length() > 0) {
                    result.add(currentPage);
                    currentPage = new SpannableStringBuilder();
                    usedHeight = 0;
                }

                currentPage.append(text, layout.getLineStart(line), layout.getLineEnd(line));
                usedHeight += lineHeight;
            }
        }

        if (currentPage.length() > 0 || result.isEmpty()) {
            result.add(currentPage);
        }
        return result;
    }
}
