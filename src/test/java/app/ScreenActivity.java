package app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A small screen of the app: a button, a check box and a text field over a blue background.
 */
public class ScreenActivity extends Activity {

    public Button button;
    public CheckBox checkBox;
    public EditText text;
    public int clicks;
    public int lastKeyCode;
    public int lastKeyUpCode;
    public int genericMotions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking reports this title as the parent's title.
        setTitle("Screen");
        button = new Button(this);
        button.setText("Send");
        // Counting clicks lets tests tell whether a tap really reached the button.
        button.setOnClickListener(view -> clicks++);
        checkBox = new CheckBox(this);
        checkBox.setText("Remember");
        text = new EditText(this);
        text.setText("hello");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The blue background lets screenshot tests tell the red dialog apart from the screen.
        layout.setBackgroundColor(Color.BLUE);
        layout.addView(button);
        layout.addView(checkBox);
        layout.addView(text);
        setContentView(layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The code is recorded and the key is still handled as usual, so back keeps working.
        lastKeyCode = keyCode;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        lastKeyUpCode = keyCode;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        genericMotions++;
        // Consumed, so the test can count it and nothing else handles it.
        return true;
    }
}
