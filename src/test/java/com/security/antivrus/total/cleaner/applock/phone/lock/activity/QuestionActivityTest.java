package com.security.antivrus.total.cleaner.applock.phone.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.security.antivrus.total.cleaner.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Test
    public void doneStoresTheChosenQuestionAndAnswer() {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // Focusing the question field opens the popup list of questions, which the test reaches as
        // the latest popup window.
        activity.findViewById(R.id.tv_question).requestFocus();
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_question);
        // Position 1 picks the second question, so the saved text must equal entry 1 of
        // R.array.question.
        list.performItemClick(null, 1, 1);
        ((EditText) activity.findViewById(R.id.et_answer)).setText("Paris");
        activity.findViewById(R.id.tv_done).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(activity.getResources().getStringArray(R.array.question)[1], prefs.getString("security_question", null));
        assertEquals("Paris", prefs.getString("security_answer", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithoutAChosenQuestionSavesNothing() {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_answer)).setText("Paris");
        activity.findViewById(R.id.tv_done).performClick();

        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("security_answer", null));
        assertFalse(activity.isFinishing());
    }
}
