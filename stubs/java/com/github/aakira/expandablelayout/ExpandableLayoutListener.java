// Stand-in for the expandable-layout library's ExpandableLayoutListener (com.github.aakira, not
// served by any registry): told when an expandable layout starts and ends opening or closing.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
