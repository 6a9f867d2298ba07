/*
 * Maps list positions to labelled sections for fast scrolling, given one item count per section.
 * The constructor turns the counts into a running table of start positions, and both lookups read
 * that table: getPositionForSection indexes it directly, while getSectionForPosition
 * binary-searches it.
 */
package com.garvevel.activity.mine.store.storevideo.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class CountedSectionIndexer implements SectionIndexer {
    private final String[] sections;
    private final int[] sectionStartPositions;
    private final int totalCount;

    /**
     * The given sections array is kept and edited in place, with nulls replaced by "" and other
     * entries trimmed, so the caller sees those changes. For example, counts {2,0,3} give starts
     * {0,2,2} and totalCount 5.
     */
    public CountedSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        } else if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        } else {
            this.sections = sections;
            this.sectionStartPositions = new int[counts.length];
            int startPosition = 0;
            for (int i = 0; i < counts.length; ++i) {
                if (this.sections[i] == null) {
                    this.sections[i] = "";
                } else {
                    this.sections[i] = this.sections[i].trim();
                }
                this.sectionStartPositions[i] = startPosition;
                startPosition += counts[i];
            }
            this.totalCount = startPosition;
        }
    }

    @Override
    public Object[] getSections() {
        return this.sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Indices 0 to length-1 return that section's first position, and any other index returns
        // -1.
        if (sectionIndex >= 0 && sectionIndex <= this.sections.length && sectionIndex <= this.sectionStartPositions.length - 1) {
            return this.sectionStartPositions[sectionIndex];
        } else {
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        int sectionIndex = -1;
        if (position >= 0 && position <= this.totalCount) {
            sectionIndex = Arrays.binarySearch(this.sectionStartPositions, position);
            if (sectionIndex < 0) {
                // On a miss, binarySearch returns -(insertion point)-1, so -r-2 is the section
                // whose start comes before position. For example, position 3 in {0,2,2} gives -4
                // and then 2, and a position equal to totalCount also maps to the last section.
                // When empty sections share a start, which of them is found is not specified.
                sectionIndex = -sectionIndex - 2;
            }
        }
        return sectionIndex;
    }
}
