/*
 * Collects text pieces with optional style ranges, then writes the joined text and its ranges to a
 * StyledText in one go. currentIndex is the offset at which the next piece will start, so each
 * range built here lines up with its piece in the joined text.
 */
package com.pelnelio.core.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;

public class StyledTextBuilder
{
        private final List<StyleRange> styles = new ArrayList<StyleRange>();
        private final List<String> strings = new ArrayList<String>();
        private int currentIndex = 0;

        public StyledTextBuilder()
        {
                super();
        }

        /**
         * @param string
         * @param style
         */
        private void appendInternal(String string, StyleRange style)
        {
                strings.add(string);
                // The range is built before the length is added, so after append("ab") and then
                // append("cd", red), the red range starts at 2 with length 2.
                currentIndex += string.length();
                styles.add(style);
        }
        
        /**
         * @param string
         * @param style
         */
        public void append(String string, StyleRange style)
        {
                // The given range is stored as it is; its start is not set from currentIndex.
                appendInternal(string, style);
        }

        /**
         * @param string
         */
        public void append(String string)
        {
                appendInternal(string, null);
        }

        /**
         * @param string
         */
        public void appendLn(String string)
        {
                appendInternal(string + "\n", null);
        }


        /**
         * @param string
         * @param foregroundColor
         */
        public void append(String string, Color foregroundColor)
        {
                StyleRange style = new StyleRange(currentIndex, string.length(), foregroundColor, null);
                appendInternal(string, style);
        }
        
        public void append(String string, Color foregroundColor, int fontStyle)
        {
                StyleRange style = new StyleRange(currentIndex, string.length(), foregroundColor, null, fontStyle);
                appendInternal(string, style);
        }

        public void appendBoldLn(String string)
        {
                // The bold range covers only the string's own length, so the trailing newline is
                // not styled.
                StyleRange style = new StyleRange(currentIndex, string.length(), null, null, SWT.BOLD);
                appendInternal(string + "\n", style);
        }

        
        public void applyTo(StyledText styledText)
        {
                StringBuilder sb = new StringBuilder();
                for (String string: strings)
                {
                        if (string != null)
                        {
                                sb.append(string);
                        }
                }
                styledText.setText(sb.toString());
                List<StyleRange> styleRanges = new ArrayList<StyleRange>();
                // Null styles mark unstyled pieces and are dropped; the rest keep the order in
                // which their pieces were appended.
                for (StyleRange style: styles)
                {
                        if (style != null)
                        {
                                styleRanges.add(style);
                        }
                }
                styledText.setStyleRanges(styleRanges.toArray(new StyleRange[0]));
        }


}
