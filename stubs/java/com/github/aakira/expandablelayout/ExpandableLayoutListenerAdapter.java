// Stand-in for the expandable-layout library's ExpandableLayoutListenerAdapter (com.github.aakira,
// not served by any registry): an ExpandableLayoutListener whose methods do nothing, to override
// only some.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
