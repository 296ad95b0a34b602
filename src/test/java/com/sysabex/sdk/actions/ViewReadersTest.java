package com.sysabex.sdk.actions;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysabex.common.models.LogData;
import com.sysabex.sdk.utility.ActivityTracker;
import com.sysabex.sdk.utility.Logger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader each view factory picks for a touched view, what it writes, and the scroll
 * directions.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewReadersTest {

    /**
     * Entry i is the reader expected for view i of mViews, so both lists must keep the same order.
     */
    private static final String[] READERS = {"ListViewItemReader", "CompoundButtonViewReader", "ButtonViewReader",
            "EditTextViewReader", "TextViewReader", "CustomViewReader"};

    private final List<String> mTracked = new ArrayList<>();
    private List<View> mViews;

    @Before
    public void setUp() {
        // Each tracked message is collected so assertTracked can check them in the order the views
        // were touched.
        ActivityTracker.getInstance().setOnLogUpdatedListener(new Logger.OnTrackerLogListener() {
            @Override
            public void onLogUpdate(LogData log) {
                mTracked.add(log.getMessage());
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onUnIdle() {
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        CheckBox checkBox = new CheckBox(activity);
        Button button = new Button(activity);
        button.setText("Pay");
        EditText editText = new EditText(activity);
        editText.setText("typed");
        TextView textView = new TextView(activity);
        textView.setText("Total");
        View view = new View(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The list needs a fixed size to lay out its rows, and the looper idle runs that layout,
        // so getChildAt(1) exists.
        layout.addView(list, new LinearLayout.LayoutParams(200, 200));
        for (View child : new View[]{checkBox, button, editText, textView, view}) {
            layout.addView(child);
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // The list item is the second row, so its text is "position:1".
        mViews = Arrays.asList(list.getChildAt(1), checkBox, button, editText, textView, view);
    }

    @Test
    public void theActionsFactoryPicksAReaderForEachKindOfView() throws Exception {
        for (int i = 0; i < mViews.size(); i++) {
            ViewActionReader reader = UTViewFactory.getViewReader(mViews.get(i));
            assertEquals(READERS[i], reader.getClass().getSimpleName());
            // Each touch tracks one message, so message i belongs to view i.
            reader.performAction(Action.TOUCH);
        }

        assertTracked();
    }

    @Test
    public void theOlderFactoryPicksTheSameReaders() throws Exception {
        for (int i = 0; i < mViews.size(); i++) {
            // Fully qualified, since both packages have a UTViewFactory.
            com.sysabex.sdk.factory.AbstractViewReader reader = com.sysabex.sdk.factory.UTViewFactory.getViewReader(mViews.get(i));
            assertEquals(READERS[i], reader.getClass().getSimpleName());
            reader.performAction(Action.TOUCH);
        }

        assertTracked();
    }

    @Test
    public void aScrollIsNamedByItsLongerDistance() throws Exception {
        // The larger absolute distance picks the axis: positive x is left, negative x right,
        // positive y up, negative y down.
        assertEquals("slide_left", scrollDirection(30, 10));
        assertEquals("slide_right", scrollDirection(-30, 10));
        assertEquals("slide_up", scrollDirection(10, 30));
        assertEquals("slide_down", scrollDirection(10, -30));
    }

    private String scrollDirection(float distanceX, float distanceY) throws Exception {
        new ScrollActionReader(new Point(5, 6), "portrait", distanceX, distanceY).performAction();
        // The scroll is the last message tracked.
        JSONObject scroll = new JSONObject(mTracked.get(mTracked.size() - 1));
        assertEquals("scroll", scroll.getString("action"));
        // start_point is [x, y], so index 1 must be the y of 6.
        assertEquals(6, scroll.getJSONArray("start_point").getInt(1));
        return scroll.getString("direction");
    }

    private void assertTracked() throws Exception {
        String[][] expected = {{"list_item:TextView", "position:1"}, {"check_box:CheckBox", "checked=false"},
                {"button:Button", "Pay"}, {"edit_text:EditText", "typed"}, {"text_view:TextView", "Total"}};
        for (int i = 0; i < expected.length; i++) {
            JSONObject json = new JSONObject(mTracked.get(i));
            assertEquals("touch", json.getString("action"));
            assertEquals(expected[i][0], json.getString("element"));
            assertEquals(expected[i][1], json.getString("text"));
        }
        // The plain View gets element "custom:View" and id "custom0", with no text key.
        JSONObject custom = new JSONObject(mTracked.get(5));
        assertEquals("custom:View", custom.getString("element"));
        assertEquals("custom0", custom.getString("id"));
        assertFalse(custom.has("text"));
    }
}
