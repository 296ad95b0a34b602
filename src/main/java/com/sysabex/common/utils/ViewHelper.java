package com.sysabex.common.utils;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the root views of this process's windows and the views below them.
 */
public class ViewHelper {

    private static final String WINDOW_MANAGER_GLOBAL = "android.view.WindowManagerGlobal";

    /**
     * The root views of all windows (activities, dialogs, overlays) in the order they were added,
     * read from the framework's window list; null when that list can't be read.
     */
    @SuppressWarnings("unchecked")
    public View[] getWindowDecorViews() {
        try {
            // WindowManagerGlobal is hidden framework API, so it is reached by reflection; any
            // failure ends in the null return.
            Class<?> globalClass = Class.forName(WINDOW_MANAGER_GLOBAL);
            Object global = globalClass.getMethod("getInstance").invoke(null);

            // mViews is private, so it can only be read after setAccessible.
            Field viewsField = globalClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);

            // Copied into a new array, so callers walk a snapshot rather than the framework's live
            // list.
            return ((List<View>) viewsField.get(global)).toArray(new View[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The shown views among the given ones, oldest first.
     */
    public View[] getRecentDecorViews(View[] views) {
        if (views == null) {
            return null;
        }

        List<View> result = new ArrayList<>();
        for (View view : views) {
            // Null entries and views that are not shown are dropped; the order of the rest is
            // kept.
            if (view != null && view.isShown()) {
                result.add(view);
            }
        }

        return result.toArray(new View[0]);
    }

    /**
     * The newest shown view, or null when none is shown.
     */
    public View getRecentDecorView(View[] views) {
        View[] shownViews = getRecentDecorViews(views);

        // The last shown entry is the newest, because the input keeps the order the windows were
        // added in.
        return shownViews == null || shownViews.length == 0 ? null : shownViews[shownViews.length - 1];
    }

    /**
     * The parent and every view below it that is an instance of the class.
     */
    public <T extends View> ArrayList<T> getCurrentViews(Class<T> classToFilterBy, View parent, boolean onlyShown) {
        ArrayList<T> result = new ArrayList<>();
        addViews(result, classToFilterBy, parent, onlyShown);

        return result;
    }

    private <T extends View> void addViews(ArrayList<T> result, Class<T> classToFilterBy, View view, boolean onlyShown) {
        if (view == null) {
            return;
        }

        // Children are searched even when this view doesn't match or isn't shown.
        if (classToFilterBy.isInstance(view) && (!onlyShown || view.isShown())) {
            result.add(classToFilterBy.cast(view));
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addViews(result, classToFilterBy, group.getChildAt(i), onlyShown);
            }
        }
    }
}
