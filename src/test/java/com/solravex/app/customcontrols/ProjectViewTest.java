package com.solravex.app.customcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.editor.EditorState;
import app.editor.TextItem;
import app.editor.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectViewTest {

    @Test
    public void aTextTooWideIsShrunkUntilItFitsAndTurnsAboutTheMiddleOfItsBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectView view = new ProjectView(activity, null);
        EditorState project = new EditorState();
        project.setTextStyle(TextStyle.defaultStyles().get(0));
        view.applyAction(project, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);

        TextItem text = new TextItem(project.getTextStyle());
        text.setText("Kemerdekaanindonesiaselamanya");
        project.setTexts(new ArrayList<>(Collections.singletonList(text)));
        project.selectText(text);
        project.setSelectedText(0);
        float size = text.getSpacing();
        view.applyAction(project, 1);

        // the one word is wider than the canvas at the style's size: the size steps down until it fits
        assertTrue(text.getSpacing() < size);
        assertTrue(text.getSpacing() > 1);
        assertTrue(text.getTextPaint().measureText(text.getText()) < project.getCanvasHeight());
        // placed in the middle (the style's layout mode 1), and the rotation pivot is the middle of its box
        assertEquals(150, (text.getBottom() + text.getTop()) / 2, 2);
        assertEquals(150, text.getPivotX(), 2);
    }
}
